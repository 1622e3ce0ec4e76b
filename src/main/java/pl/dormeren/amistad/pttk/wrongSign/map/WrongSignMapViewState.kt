/*
 * Map screen state; each state the view model produces has exactly one show flag true.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

data class WrongSignMapViewState(
    val showProgress: Boolean = false,
    val showSuccess: Boolean = false,
    val showError: Boolean = false,
    val mapPosition: LatLngAlt? = null,
    val drawIngredient: WrongSignTrailDrawIngredient? = null
)
