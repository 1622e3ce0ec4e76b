/*
 * Navigation effects that show a trip on the map or return to the list.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

sealed class AddGpxViewEffect {
    class ShowOnMap(val gpxTripId: Long) : AddGpxViewEffect()
    object GoToList : AddGpxViewEffect()
}
