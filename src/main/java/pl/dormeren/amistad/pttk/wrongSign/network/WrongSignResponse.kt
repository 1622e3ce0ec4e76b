/*
 * Outcome of a report: accepted by the server, stopped by local form checks, or failed in
 * transport or on the server.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import pl.norririo.framework.core.forms.FormRequestErrors
import pl.norririo.library.mvvm.architecture.error.RequestFailure

sealed class WrongSignResponse {
    object Success : WrongSignResponse()
    data class FormErrors(val formErrors: FormRequestErrors) : WrongSignResponse()
    data class Failure(val requestFailure: RequestFailure) : WrongSignResponse()
}
