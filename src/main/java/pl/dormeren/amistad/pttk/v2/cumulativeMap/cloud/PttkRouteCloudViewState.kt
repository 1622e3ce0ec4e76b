/*
 * Route headers and map point for the cloud; the defaults equal the state after removal.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteHeader

data class PttkRouteCloudViewState(
    val headers: List<PttkRouteHeader> = emptyList(),
    val cloudPoint: LatLngAlt? = null
)
