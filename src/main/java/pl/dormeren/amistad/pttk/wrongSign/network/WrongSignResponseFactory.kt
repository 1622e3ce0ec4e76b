/*
 * Turns server replies into WrongSignResponse. A successful body is parsed as JSON and counts as
 * Success only when its status is true. A false status, an error status and a transport failure
 * all become Failure.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import pl.norririo.framework.core.network.NetworkResponseFactory
import pl.norririo.library.mvvm.architecture.error.RequestFailure

internal object WrongSignResponseFactory : NetworkResponseFactory<WrongSignResponse>() {

    override fun createFailure(failure: RequestFailure): WrongSignResponse = WrongSignResponse.Failure(failure)

    override fun createSuccessResponse(json: String): WrongSignResponse {
        // JSON that is malformed or parses to null throws here, and the caller's runCatching turns
        // the exception into a Failure.
        val responseModel = Moshi.Builder().build().adapter(ResponseModel::class.java).fromJson(json)
        return if (responseModel?.status ?: throw NullPointerException()) WrongSignResponse.Success
        else createFailure(RequestFailure(IllegalStateException("Server error")))
    }

    override fun createServerError(errorJson: String): WrongSignResponse = createFailure(RequestFailure(IllegalStateException("Server error")))

    @JsonClass(generateAdapter = true)
    class ResponseModel(
        val status: Boolean,
    )
}
