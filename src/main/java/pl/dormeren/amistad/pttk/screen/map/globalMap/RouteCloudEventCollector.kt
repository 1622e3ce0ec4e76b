/*
 * Receives route-cloud events from the map's flow and selects the trip once its detail has loaded,
 * built from the header and segments; every other event type is ignored.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import kotlinx.coroutines.flow.FlowCollector

import pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud.PttkRouteCloudEvent

internal class RouteCloudEventCollector(private val fragment: GlobalMapFragment) : FlowCollector<PttkRouteCloudEvent> {
    override suspend fun emit(value: PttkRouteCloudEvent) {
        if (value is PttkRouteCloudEvent.DetailLoaded) {
            fragment.tripSelector.selectTrip(
                value.detail.header.asSimpleTrip(),
                value.detail.segments
            )
        }
    }
}
