/*
 * Contract for trip navigation: navigateByType starts guiding along the given map segments in the
 * chosen mode, and the other methods query or stop it.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import pl.norririo.framework.core_dormeren_framework.router.navigation.TripNavigationType
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment

interface TripNavigator {
    fun isNavigating() : Boolean
    fun navigateByType(navigationType: TripNavigationType, segments: List<MapSegment>)
    fun stopNavigation()
}
