/*
 * Pairs one route point, with altitude, with the route attributes that apply at it.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.v2.route.attributes.RouteAttributes

data class RouteAttributeCloudData(
    val point: LatLngAlt,
    val attributes: RouteAttributes
)
