/*
 * Plans a route from the current GPS fix to a long-pressed point and walks it. The position is fed
 * through the shadow LocationManager, MapSession opens the map, the cloud sets the end point, "My
 * location" is chosen as the start, and navigation is started. Each spoken clip is recorded by its
 * resource entry name, read from the DataSource that ShadowMediaPlayer is given, so the test can
 * check which prompts played and in what order.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession
import java.time.Duration

/** A route planned from my location to a long-pressed end point, followed with messages and voice prompts. */
@RunWith(RobolectricTestRunner::class)
class TurnByTurnNavigationTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun walkTo(lat: Double, lng: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f
            // Each fix carries an accuracy, the wall-clock time and the elapsed-realtime clock.
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    @Test
    fun walkingTheRouteShowsTheNextTurnAndSpeaksIt() {
        val played = mutableListOf<String>()
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val uri = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
            played += app.resources.getResourceEntryName(uri.substringAfterLast('/').toInt())
            ShadowMediaPlayer.MediaInfo(100, 0)
        }
        // The first fix is set before MapSession starts, so the map opens with this position
        // already known.
        walkTo(50.9838, 16.3509) // on segment 1, 2 km before its junction with segment 2
        val s = MapSession()

        s.map.longClick(LatLng(51.00172, 16.35847)) // on segment 2
        s.idle()
        s.activity.findViewById<View>(R.id.set_end_point).performClick()
        s.idle()
        val fieldA = s.activity.findViewById<AutoCompleteTextView>(R.id.find_route_field_a)
        fieldA.performClick()
        // Waits until the list has at least two entries before picking the first.
        s.waitFor("the field's list") { fieldA.adapter.count >= 2 }
        fieldA.onItemClickListener.onItemClick(null, null, 0, 0) // "My location"
        // The button shows before the search ends; its click handler comes with the found route.
        val start = s.waitFor("the route") { s.activity.findViewById<View>(R.id.start_navigation).takeIf { it.isShown && it.hasOnClickListeners() } }
        start.performClick()

        val message = { s.activity.findViewById<TextView>(R.id.navigation_state_text).text.toString() }
        walkTo(50.9900, 16.3432)
        // The junction with segment 2 is a sharp right turn, 1.3 km ahead.
        s.waitFor("a message") { message().startsWith("At the crossroads: sharply right in 1.3") }
        // The first message plays only the start clip.
        assertEquals(listOf("voice_navigation_start"), played)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        walkTo(50.9983, 16.3305) // 30 m before the junction
        s.waitFor("the junction prompt") { message() == "At the crossroads: sharply right in 30 m " }
        // Waiting for three clips before comparing the whole list checks both the prompts and
        // their order.
        s.waitFor("the spoken prompt") { played.size == 3 }
        assertEquals(listOf("voice_navigation_start", "voice_at_the_crossroads", "voice_turn_hard_right"), played)
    }
}
