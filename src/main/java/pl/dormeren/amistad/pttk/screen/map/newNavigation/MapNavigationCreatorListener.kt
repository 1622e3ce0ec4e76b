/*
 * Callbacks from the route creator: a start and end point are ready, that pair is no longer ready,
 * or any slot's coordinate changed.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface MapNavigationCreatorListener {
    fun onPointsReady(startPoint: LatLngAlt, endpoint: LatLngAlt)
    fun onPointsNotReadyAnyMore(startPoint: LatLngAlt?, endpoint: LatLngAlt?)
    fun pointsStateChanged(map: Map<FindRoutePoint, LatLngAlt?> )
}
