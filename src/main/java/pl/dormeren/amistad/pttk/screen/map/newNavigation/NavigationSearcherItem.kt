/*
 * Describes a fixed search row by label, icon resource and tag; toString returns the label.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

class NavigationSearcherItem(val name: String, val resourceId: Int, val tag: String) {

    companion object {

        const val PICK_LOCATION_SEARCHER_ITEM_TAG = "pick_place_tag"

        const val MY_LOCATION_SEARCHER_ITEM_TAG = "my_location_tag"
    }

    override fun toString(): String = name
}
