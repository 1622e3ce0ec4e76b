/*
 * Computes a route's length from its points and estimates travel time at a fixed 100 meters per
 * minute.
 */
package pl.dormeren.amistad.pttk.v2.route.attributes

import kotlin.time.Duration
import kotlin.time.minutes
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

/**
 * Private constructor: instances come only from createFrom.
 */
class RouteAttributes private constructor(
    val distance: Distance,
    val duration: Duration,
){

    companion object {
        fun createFrom(points: List<LatLngAlt>): RouteAttributes {
            val distance = LatLngAlt.calculateLength(points).meters
            return RouteAttributes(
                distance = distance,
                duration = withVelocity(distance, Velocity(100))
            )
        }

        private fun withVelocity(distance: Distance, velocity: Velocity): Duration {
            // Time is distance over speed: 1500 m at 100 m/min gives 15 minutes.
            return (distance.inMeters / velocity.meterPerMinute).minutes
        }
    }
}
