/*
 * Declares two callbacks: one takes a LatLngAlt picked on a height chart, the other takes a new
 * panel height.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface SelectedRoutePort {
    fun pointSelectedOnHeightChart(latLngAlt: LatLngAlt)
    fun panelHeightChange(height: Int)
}
