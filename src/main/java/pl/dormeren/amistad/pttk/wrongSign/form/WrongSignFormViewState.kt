/*
 * Screen state: whether progress shows, plus field errors, null before any result.
 */
package pl.dormeren.amistad.pttk.wrongSign.form

import pl.norririo.framework.core.forms.FormRequestErrors

data class WrongSignFormViewState(
    val showProgress: Boolean = false,
    val errors: FormRequestErrors? = null
)
