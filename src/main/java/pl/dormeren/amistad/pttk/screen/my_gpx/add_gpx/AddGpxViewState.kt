/*
 * Screen flags and texts that AddGpxViewModel rebuilds by copy on each conversion result.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

data class AddGpxViewState(
    val showProgress: Boolean = false,
    val convertGpxTitle: String = "",
    val showError: Boolean = false,
    val errorMessage: String = "",
    val showSuccess: Boolean = false
)
