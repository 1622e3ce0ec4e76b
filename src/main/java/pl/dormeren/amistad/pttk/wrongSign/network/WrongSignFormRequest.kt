/*
 * Wraps the submitted form values, optionally with coordinates, and checks them before sending.
 * The email must be non-empty and pass EmailValidator, and the description must be non-empty.
 * Errors are stored under their field key in the map the caller supplies and returned as
 * FormRequestErrors.
 */
package pl.dormeren.amistad.pttk.wrongSign.network

import pl.norririo.framework.core.forms.FormRequest
import pl.norririo.framework.core.forms.FormRequestErrors
import pl.norririo.framework.core.singleEvent.EventLiveSupervisor
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.getString
import pl.dormeren.amistad.pttk.emailValidator.EmailValidator

class WrongSignFormRequest private constructor(
    requestMap: Map<String, Any?>,
) : FormRequest(requestMap) {

    /**
     * Read from the map on each access, so the map must hold "email" and "description" as strings.
     * A missing key throws NoSuchElementException, and a null or non-String value fails the cast.
     */
    private val email: String by requestMap
    private val description: String by requestMap

    override fun executeLocalVerification(
        errorMap: HashMap<String, EventLiveSupervisor<String>>,
    ): FormRequestErrors {
        // An empty email gets only the empty-field message, because the format check runs only
        // when something was entered.
        if (email.isEmpty()) {
            errorMap["email"] = EventLiveSupervisor(getString(R.string.email_field_cannot_be_empty))
        } else {
            if (!EmailValidator.validate(email)) errorMap["email"] = EventLiveSupervisor(getString(R.string.email_address_is_not_valid))
        }
        if (description.isEmpty()) errorMap["description"] = EventLiveSupervisor(getString(R.string.description_cannot_be_empty))
        return FormRequestErrors(errorMap)
    }

    companion object {
        fun fromMapAndPoint(
            map: Map<String, Any?>,
            point: LatLngAlt?,
        ): WrongSignFormRequest {
            val correctMap: Map<String, Any?> = if (point != null) createMapWithLatLng(map, point) else map
            return WrongSignFormRequest(correctMap)
        }

        /**
         * Works on a copy, so the caller's map is left untouched, and any existing latitude or
         * longitude entries are overwritten.
         */
        private fun createMapWithLatLng(requestMap: Map<String, Any?>, point: LatLngAlt): Map<String, Any?> =
            requestMap.toMutableMap().apply {
                put("latitude", point.latitude)
                put("longitude", point.longitude)
            }
    }
}
