/*
 * Pairs several routes with their attributes, and derives from them one attribute cloud per route
 * plus a single point list covering all parts.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.dormeren.amistad.pttk.v2.route.attributes.RouteAttributes

data class MultiPartRoute(
    val routeMap: Map<Route, RouteAttributes>,
) {
    /**
     * A route whose middlePoint is null gets no cloud.
     */
    val attributesClouds = routeMap.mapNotNull { entry -> entry.key.middlePoint?.let { middleLatLng -> RouteAttributeCloudData(middleLatLng, entry.value) } }
    val allPoints: List<RoutePoint> = routeMap.keys.flatMap { it.points }
}
