/*
 * Sends a wrong-sign report either from raw form values with an optional point or from a built
 * request.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface WrongSignNetworking {
    suspend fun sendNetworkRequest(map: Map<String, Any?>, point: LatLngAlt?): WrongSignResponse
    suspend fun sendNetworkRequest(wrongSignFormRequest: WrongSignFormRequest): WrongSignResponse
}
