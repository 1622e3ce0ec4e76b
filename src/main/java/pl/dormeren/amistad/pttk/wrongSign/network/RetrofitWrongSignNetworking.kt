/*
 * Sends a wrong-sign report by first checking the form locally on the IO dispatcher, then posting
 * it through the Retrofit API only if that check finds no errors. Every outcome is mapped to a
 * WrongSignResponse.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.error.RequestFailure

internal class RetrofitWrongSignNetworking(
    private val api: WrongSignApi,
) : WrongSignNetworking {

    /**
     * Builds the request, with latitude and longitude added when point is non-null, then hands it
     * to the overload below.
     */
    override suspend fun sendNetworkRequest(
        map: Map<String, Any?>,
        point: LatLngAlt?
    ): WrongSignResponse = sendNetworkRequest(WrongSignFormRequest.fromMapAndPoint(map, point))

    override suspend fun sendNetworkRequest(wrongSignFormRequest: WrongSignFormRequest): WrongSignResponse =
        coroutineScope {
            withContext(DispatcherProvider.IO) {
                // A fresh map is passed on each call, so field errors from an earlier request
                // never carry over.
                val errors = wrongSignFormRequest.executeLocalVerification(HashMap())
                if (errors.isEmpty()) {
                    // Any failure while sending or parsing ends up as a failure response
                    runCatching {
                        // execute() blocks the calling thread, which is why this runs inside
                        // withContext on the IO dispatcher.
                        val response = api.reportWrong(wrongSignFormRequest.getRequestMap()).execute()
                        if (response.isSuccessful)
                            // A successful status with no body throws here, and getOrElse turns
                            // that into a Failure.
                            WrongSignResponseFactory.createSuccessResponse(response.body()?.string() ?: throw NullPointerException())
                        else WrongSignResponseFactory.createServerError(response.errorBody()?.string() ?: "")
                    }.getOrElse { WrongSignResponseFactory.createFailure(RequestFailure(it)) }
                } else WrongSignResponse.FormErrors(errors)
            }
        }

}
