package pl.norririo.framework.core.forms

import okhttp3.MediaType
import okhttp3.RequestBody
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor

/**
 * The values of a form, by field key, checked on the device before they are sent.
 */
abstract class FormRequest(private val requestMap: Map<String, Any?>) {

    /**
     * The values as text/plain multipart parts, by field key; null values are left out.
     */
    fun getRequestMap(): Map<String, RequestBody> = requestMap
        .mapNotNull { (key, value) -> value?.let { key to RequestBody.create(MediaType.get("text/plain"), it.toString()) } }
        .toMap()

    /**
     * Puts a message into [errorMap] for each invalid field and returns them as FormRequestErrors.
     */
    abstract fun executeLocalVerification(errorMap: HashMap<String, EventLiveSupervisor<String>>): FormRequestErrors
}
