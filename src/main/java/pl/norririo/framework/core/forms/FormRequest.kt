package pl.norririo.framework.core.forms

import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

/**
 * The values of a form, by field key, checked on the device before they are sent.
 */
abstract class FormRequest(private val requestMap: Map<String, Any?>) {

    fun getRequestMap(): Map<String, Any?> = requestMap

    fun executeLocalVerification(): FormRequestErrors = executeLocalVerification(HashMap())

    /**
     * Puts a message into [errorMap] for each invalid field and returns them as FormRequestErrors.
     */
    abstract fun executeLocalVerification(errorMap: HashMap<String, EventLiveSupervisor<String>>): FormRequestErrors
}
