/*
 * Turns repository events into new UserPlaceState values, each result deriving the next state from
 * the previous one through toViewState.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.library.units.distance.meters
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace

sealed class UserPlaceResult: ViewResult<UserPlaceState>{

    object Loading: UserPlaceResult(){
        /**
         * copy keeps userPlace and distanceFromUser from lastState, so an earlier place stays in
         * the state while loading restarts.
         */
        override fun toViewState(lastState: UserPlaceState): UserPlaceState {
            return lastState.copy(
                loading = true,
                success = false
            )
        }
    }

    class UserPlaceLoaded(
        val userPlace: UserPlace
    ): UserPlaceResult(){
        override fun toViewState(lastState: UserPlaceState): UserPlaceState {

            // Null when no successful location is known. Otherwise the distance is measured from
            // the last location at the moment each place arrives, and it is not updated when the
            // user moves.
            val distanceFromUser = LastLocation.lastSuccessLocation
                ?.location
                ?.toLatLngAlt()
                ?.distanceToPoint(userPlace.position)
                ?.meters

            return lastState.copy(
                loading = false,
                success = true,
                userPlace = userPlace,
                distanceFromUser = distanceFromUser
            )
        }
    }
}
