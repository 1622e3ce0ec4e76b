package pl.norririo.framework.core.forms

import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

/**
 * The error messages of a form, by field key.
 */
class FormRequestErrors(private val errors: Map<String, EventLiveSupervisor<String>> = emptyMap()) {

    fun isEmpty(): Boolean = errors.isEmpty()

    fun errorFor(key: String): EventLiveSupervisor<String>? = errors[key]
}
