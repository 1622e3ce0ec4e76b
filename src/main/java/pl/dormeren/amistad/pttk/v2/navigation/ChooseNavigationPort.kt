package pl.dormeren.amistad.pttk.v2.navigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface ChooseNavigationPort {
    suspend fun byGoogle(point: LatLngAlt)
    /**
     * The name may be null here, though both dialogs always pass a non-null one.
     */
    suspend fun byRouter(point: LatLngAlt, name: String?)
}
