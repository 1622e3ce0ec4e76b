package pl.norririo.framework.core.network

import pl.norririo.library.mvvm.architecture.error.RequestFailure

/**
 * Turns the outcome of a network request into the response type T.
 */
abstract class NetworkResponseFactory<T> {
    abstract fun createSuccessResponse(json: String): T
    abstract fun createServerError(errorJson: String): T
    abstract fun createFailure(failure: RequestFailure): T
}
