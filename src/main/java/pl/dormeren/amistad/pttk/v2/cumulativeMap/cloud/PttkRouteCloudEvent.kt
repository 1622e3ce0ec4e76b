/*
 * An event that carries a route detail once it has been loaded.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteDetail

sealed class PttkRouteCloudEvent {
    class DetailLoaded(val detail: PttkRouteDetail) : PttkRouteCloudEvent()
}
