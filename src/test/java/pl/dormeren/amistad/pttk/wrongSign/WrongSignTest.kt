package pl.dormeren.amistad.pttk.wrongSign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.standin.ShadowMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.dormeren.amistad.pttk.wrongSign.view.WrongSignActivity
import pl.norririo.framework.core.forms.FormView
import pl.norririo.framework.dormeren_framework.extensions.putLatLong

/** A wrong-sign report from the long-press point: refused locally when invalid, kept when the server refuses it, stored when valid. */
@RunWith(RobolectricTestRunner::class)
class WrongSignTest {

    @Test
    fun reportIsRefusedLocallyOrByServerAndStoredWhenValid() {
        val reports = StubServer.start().reports
        val before = reports.size
        // The trails come from the router the app builds from the synced content (splash, then a second start).
        val app = RuntimeEnvironment.getApplication()
        repeat(2) { Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1) }

        val point = LatLng(50.99889, 16.33752)
        val intent = Intent(app, WrongSignActivity::class.java).putExtras(Bundle().putLatLong(point))
        val activity = Host.start(intent, maxHops = 0)
        val map = (Shadow.extract(activity.findViewById<ViewGroup>(R.id.mapView).getChildAt(0) as MapView) as ShadowMapView).fakeMap
        val position = activity.findViewById<TextView>(R.id.wrong_sign_map_position)
        Host.waitFor("the trails") { map.getShapes("tileOverlay").size >= 2 }
        // The map opens centred on the point, which is reported without moving the map (to a pixel: 50°59'56.0" is the point).
        Host.waitFor("the centre point") { position.text.toString().let { it.startsWith("50°59'56.") && it.endsWith(" 16°20'15.1\"E") } }

        val email = activity.findViewById<FormView>(R.id.email_field)
        val description = activity.findViewById<FormView>(R.id.description_field)
        val confirm = activity.findViewById<View>(R.id.confirm_button)
        email.setText("walker@trails")
        confirm.performClick()
        Host.waitFor("the form errors") { email.error != null }
        assertEquals("E-mail address is not valid", email.error.toString())
        assertEquals("Description cannot be empty", description.error.toString())

        // A blank description passes the form but the server refuses it: the code's failure path, the form stays.
        email.setText("walker@trails.example")
        description.setText("   ")
        confirm.performClick()
        Host.waitFor("the failure message") { ShadowToast.getTextOfLatestToast() }
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertEquals(before, reports.size)

        description.setText("The red sign at the fork points the wrong way")
        confirm.performClick()
        Host.waitFor("the screen to close") { activity.isFinishing }
        assertEquals("Thank you for your report", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, reports.size)
        val report = reports.last()
        assertEquals("walker@trails.example", report["email"])
        assertEquals("The red sign at the fork points the wrong way", report["description"])
        assertEquals(point.latitude, (report["latitude"] as String).toDouble(), 1e-4)
        assertEquals(point.longitude, (report["longitude"] as String).toDouble(), 1e-4)
    }
}
