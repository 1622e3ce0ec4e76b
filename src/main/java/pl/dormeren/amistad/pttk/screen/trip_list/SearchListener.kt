/*
 * Callback for search text changes; TripListActivity forwards each change to its search.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

interface SearchListener {
    fun onTextChanged(text: String)
}
