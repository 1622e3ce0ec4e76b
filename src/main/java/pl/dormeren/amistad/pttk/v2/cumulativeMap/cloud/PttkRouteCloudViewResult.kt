/*
 * Results that each build the next cloud view state by copying the previous one.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.dormeren.amistad.pttk.v2.pttkRoute.PttkRouteHeader

sealed class PttkRouteCloudViewResult : ViewResult<PttkRouteCloudViewState> {

    class RouteHeadersLoaded(val loadedHeaders: List<PttkRouteHeader>, val point: LatLngAlt) : PttkRouteCloudViewResult() {
        /**
         * Sets the headers and the point in one copy, so the list always matches the point it was
         * loaded for.
         */
        override fun toViewState(lastState: PttkRouteCloudViewState): PttkRouteCloudViewState =
            lastState.copy(
                headers = loadedHeaders,
                cloudPoint = point
            )
    }

    object RouteHeadersCloudRemoved : PttkRouteCloudViewResult() {
        /**
         * Clears both fields, so an empty header list and a null point mean no cloud.
         */
        override fun toViewState(lastState: PttkRouteCloudViewState): PttkRouteCloudViewState =
            lastState.copy(
                headers = listOf(),
                cloudPoint = null
            )

    }
}
