/*
 * Forwards a point picked on the trip panel's height profile to the fragment's handler for it.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

internal class TripPanelPointSelected(private val fragment: GlobalMapFragment) : (LatLngAlt) -> Unit {
    override fun invoke(point: LatLngAlt) {
        fragment.onPointSelectedOnHeightProfile(point)
    }
}
