/*
 * Immutable state for the GPX trip list screen; every flag starts false, the message empty and the
 * trip list empty.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip

data class ListGpxViewState(
    val showProgress: Boolean = false,
    val showError: Boolean = false,
    val errorMessage: String = "",
    val showSuccess: Boolean = false,
    val showEmpty: Boolean = false,
    val gpxList: List<GpxTrip> = emptyList()
)
