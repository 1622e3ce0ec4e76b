package pl.dormeren.amistad.pttk.v2.navigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface ChooseNavigationPort {
    suspend fun byGoogle(point: LatLngAlt)
    /**
     * Both dialogs always pass a non-null name.
     */
    suspend fun byRouter(point: LatLngAlt, name: String)
}
