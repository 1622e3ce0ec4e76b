package pl.norririo.library.location_provider_library.location

import android.location.Location

sealed class LocationState {
    data class Success(val location: Location) : LocationState()

    /** Permission granted and location on, but no fix yet. */
    object Waiting : LocationState()
    object Disabled : LocationState()
    object PermissionDenied : LocationState()
    object Error : LocationState()
}
