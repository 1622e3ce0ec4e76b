/*
 * Suspends collecting cloud map widget events into trip selection until cancelled or the flow
 * ends.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

internal suspend fun GlobalMapFragment.collectRouteCloudEvents() {
    cloudMapWidget.eventFlow.collect(RouteCloudEventCollector(this))
}
