/*
 * One-shot screen effects: open a file chooser, or show one trip on the map.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

sealed class ListGpxViewEffect {
    object OpenFileChooser : ListGpxViewEffect()
    class ShowOnMap(val gpxId: Long) : ListGpxViewEffect()
}
