/*
 * View state for the place detail screen; defaults mean still loading, with no place or distance
 * yet.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import pl.norririo.library.units.distance.Distance
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace

data class UserPlaceState(
    val loading: Boolean = true,
    val success: Boolean = false,
    val userPlace: UserPlace? = null,
    val distanceFromUser: Distance? = null
)
