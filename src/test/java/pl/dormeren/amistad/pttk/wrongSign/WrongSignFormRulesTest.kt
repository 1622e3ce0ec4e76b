/*
 * Tests the wrong-sign report form: EmailValidator on its own, then WrongSignFormRequest built
 * from a field map and an optional point. errors() runs the local verification and reads each
 * field's error once, so a field that passed gives null. The request map carries email and
 * description, plus latitude and longitude when a point is given; without a point its latitude is
 * null.
 */
package pl.dormeren.amistad.pttk.wrongSign

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.dormeren.amistad.pttk.emailValidator.EmailValidator
import pl.dormeren.amistad.pttk.wrongSign.network.WrongSignFormRequest
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

@RunWith(RobolectricTestRunner::class)
class WrongSignFormRulesTest {

    @Test
    fun emailValidation() {
        // Surrounding spaces, dots, hyphens, plus signs and subdomains are all accepted.
        listOf("walker@trails.example", "a.b-c+d@sub.domain.pl", " walker@trails.pl ").forEach { assertTrue(it, EmailValidator.validate(it)) }
        // Rejected cases include an empty string, a missing part on either side of @, no dot in
        // the domain, a space inside, a doubled @ and a one-letter ending.
        listOf("", "walker", "walker@", "@trails.pl", "walker@trails", "wal ker@trails.pl", "walker@@trails.pl", "walker@trails.p")
            .forEach { assertFalse(it, EmailValidator.validate(it)) }
    }

    private fun check(email: String, description: String, point: LatLngAlt? = null) =
        WrongSignFormRequest.fromMapAndPoint(mapOf("email" to email, "description" to description), point)

    /**
     * getContentIfNotHandled hands each error out only the first time it is read, so every call
     * builds and verifies a fresh request.
     */
    private fun errors(email: String, description: String) = check(email, description).executeLocalVerification(HashMap())
        .let { listOf(it.errorFor("email")?.getContentIfNotHandled(), it.errorFor("description")?.getContentIfNotHandled()) }

    @Test
    fun formErrorsAndRequestParts() {
        assertEquals(listOf("E-mail cannot be empty", "Description cannot be empty"), errors("", ""))
        // With an invalid address only the email field has an error; the description passes.
        assertEquals(listOf("E-mail address is not valid", null), errors("walker@trails", "Missing sign"))
        assertEquals(listOf(null, null), errors("walker@trails.pl", "Missing sign"))

        val request = check("walker@trails.pl", "Missing sign", BaseLatLngAlt(50.99, 16.34, 0.0))
        // With a valid email, a description and a point, the local verification finds nothing to
        // report.
        assertTrue(request.executeLocalVerification(HashMap()).isEmpty())
        assertEquals(setOf("email", "description", "latitude", "longitude"), request.getRequestMap().keys)
        assertNull(check("walker@trails.pl", "Missing sign").getRequestMap()["latitude"])
    }
}
