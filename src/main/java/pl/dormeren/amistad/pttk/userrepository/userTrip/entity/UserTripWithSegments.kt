/*
 * Pairs a UserTrip with its map segments and gives BaseItem the trip's own name and coordinates.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.entity

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.dormeren.amistad.pttk.userrepository.BaseItem

data class UserTripWithSegments(
    val userTrip: UserTrip,
    val segments: List<MapSegment>
) : BaseItem(
    name = userTrip.name,
    latitude = userTrip.latitude,
    longitude = userTrip.longitude
)
