/*
 * Outcome of a form submission: plain success, or field errors returned by the request.
 */
package pl.dormeren.amistad.pttk.wrongSign.form

import pl.norririo.framework.core.forms.FormRequestErrors

sealed class WrongSignFormResult {
    object Success : WrongSignFormResult()
    class FormError(val formErrors: FormRequestErrors) : WrongSignFormResult()
}
