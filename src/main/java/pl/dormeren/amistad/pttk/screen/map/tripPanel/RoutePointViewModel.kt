/*
 * Models the two ways a route point can be shown: away from the route with an optional
 * straight-line distance, or on it with distance, climb, drop and time.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import kotlin.time.Duration
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance

sealed class RoutePointViewModel {

    abstract val name: String?

    abstract val navigationPoint: LatLngAlt

    class AwayFromRoute(
        override val name: String?,
        val distanceToPoint: Double?,
        override val navigationPoint: LatLngAlt
    ) : RoutePointViewModel()

    /**
     * RoutePointView reads these fields directly; a zero duration hides its time label.
     */
    class CloseToRoute(
        override val name: String?,
        val distanceToOnRoute: Distance,
        val denivelationUp: Distance,
        val denivelationDown: Distance,
        val duration: Duration,
        override val navigationPoint: LatLngAlt
    ) : RoutePointViewModel() {}
}
