/*
 * Starts a MapSession with a simulated GPS fix, selects one trail and uses the navigation button
 * of its first route point twice. chooseForStart taps that button, waits until the chosen option
 * is visible in the latest dialog, taps it and idles the main looper. The Google option must start
 * a view intent whose directions URL ends with the trail's start as destination. The router option
 * must fill the in-app route search with "My location" as A and the start point's name as B.
 */
package pl.dormeren.amistad.pttk.v2.navigation

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession

/** From the selected trail's start point, "Google Maps" starts the external navigation, "router" plans it in the app. */
@RunWith(RobolectricTestRunner::class)
class NavigationChoiceTest {

    private fun MapSession.chooseForStart(option: Int) {
        // The button is looked up inside pk_1_route_point, so the first route point's own button
        // is the one tapped.
        activity.findViewById<View>(R.id.pk_1_route_point).findViewById<View>(R.id.pk_navigation_button).performClick()
        // takeIf keeps polling until the option is on screen, not merely inflated.
        waitFor("the choice") { ShadowDialog.getLatestDialog()?.findViewById<View>(option)?.takeIf { it.isShown } }.performClick()
        idle()
    }

    @Test
    fun googleStartsExternalNavigationAndRouterPlansFromMyLocation() {
        val app = RuntimeEnvironment.getApplication()
        // The fix is simulated before the session starts, so a location is already there when the
        // router plans from "My location".
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 50.9900; longitude = 16.3432; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        val s = MapSession()
        s.selectTrail(LatLng(50.97803, 16.34396), "Doliną Bystrzycy")

        s.chooseForStart(R.id.by_google_navigation_text)
        val google = s.waitFor("the Google Maps intent") { shadowOf(s.activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, google.action)
        // The directions URL must end with the trail's start point, 50.9806,16.3548, as its
        // destination.
        assertTrue(google.dataString, google.dataString!!.startsWith("https://www.google.com/maps/dir/?api=1&") &&
            google.dataString!!.endsWith("destination=50.9806,16.3548"))

        s.chooseForStart(R.id.by_router_navigation_text)
        // start_navigation becoming visible marks that the router has finished planning the route.
        s.waitFor("the planned route") { s.activity.findViewById<View>(R.id.start_navigation).isShown }
        assertEquals("My location", s.activity.findViewById<TextView>(R.id.find_route_field_a).text.toString())
        assertEquals("Borowice Rynek", s.activity.findViewById<TextView>(R.id.find_route_field_b).text.toString())
    }
}
