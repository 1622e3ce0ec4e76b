/*
 * Exercises the recorder through the app under Robolectric. Fixes with no accuracy or a coarse one
 * are still recorded. Pausing freezes both the session time and the notification timer, and
 * resuming stores new points with the later session time. Stopping removes the location listener
 * it added, and a start command for an unknown route makes the service stop itself. Saving refuses
 * a too-short or untitled route, delete discards it, and the trip list shows each route's
 * visibility icon. Most tests wait with await on a condition that turns true or a value that turns
 * non-null.
 */
package library.amistad.pl.recorder

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import library.amistad.pl.recorder.extension.putRouteId
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.recording.START_ACTION
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.session.SessionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.map.tripRecording.Recording
import pl.dormeren.amistad.pttk.screen.recorded_trip_list.RecordedTripListActivity

/** The recorder's rules, through the app's own recorder settings, screens and service. */
@RunWith(RobolectricTestRunner::class)
class RecorderRulesTest {

    @Test
    fun theAppsSettingsKeepFixesOfAnyAccuracy() {
        val rec = Recording.start()
        rec.feed(50.001, 16.0, accuracy = 0f)     // no accuracy reported
        rec.feed(50.002, 16.0, accuracy = 150f)   // a coarse fix
        // Two feeds reach 3 points, so the recording holds one point before the first feed and
        // neither fix is dropped.
        rec.await("both fixes recorded") { rec.points() == 3 }
    }

    @Test
    fun pausedTimeIsNotCountedAndTheNotificationTimerStops() {
        val rec = Recording.start()
        // At least 2 s must be recorded first, so there is a value for the pause to freeze.
        rec.await("2 s recorded") { (rec.session()?.sessionTime ?: 0) >= 2 }
        rec.map.findViewById<View>(R.id.play_pause_button).performClick()
        rec.await("paused") { rec.state() == SessionState.PAUSED }
        val recorded = rec.session()!!.sessionTime
        fun timer() = rec.notificationView()!!.findViewById<TextView>(R.id.timestamp_text).text.toString()
        // The timer text as shown at the pause, compared again after 2.5 s of idle time.
        val shown = timer()
        // A channel of importance NONE would block the notification on a device.
        val notifications = rec.app.getSystemService(NotificationManager::class.java)
        assertTrue(notifications.getNotificationChannel(shadowOf(notifications).allNotifications.single().channelId).importance > NotificationManager.IMPORTANCE_NONE)
        // Long enough for a running clock to tick at least twice.
        rec.idleFor(2500)
        assertEquals(recorded, rec.session()!!.sessionTime)
        // Checks two things at once: the text ends in " s" and is unchanged since the pause.
        assertEquals(listOf(true, shown), listOf(shown.endsWith(" s"), timer()))

        rec.map.findViewById<View>(R.id.play_pause_button).performClick()
        // After resuming, the count must go on from the paused value.
        rec.await("counting again") { (rec.session()?.sessionTime ?: 0) > recorded }
        rec.feed(50.001, 16.0)
        val stored = rec.await("the point stored with the session time") {
            // Polls the active route until the fed point makes 2 points; takeIf returns null until
            // then, so await keeps waiting.
            Recording.db { RouteRecorder.repository.getActiveRoute().blockingGet() }.takeIf { it.points.size == 2 }
        }!!
        // The point's session time is 1 to 2 s past the pause, so the paused time is not counted.
        // For example, a pause at 2 gives 3 or 4, not 5.
        assertTrue(stored.recordingSessionTime in (recorded + 1)..(recorded + 2))
    }

    @Test
    fun aStoppedRecordingStopsItsLocationUpdates() {
        val gps = shadowOf(Recording.locationManager())
        gps.setLocationEnabled(true)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Listeners already registered are counted first, so only the recorder's own change is
        // compared.
        val listeners = gps.locationUpdateListeners.size
        val recorder = RouteRecorder(RuntimeEnvironment.getApplication())
        recorder.start(RecordedRoute(0, mutableListOf(), startTime = 1_000, visible = true))
        // Runs queued main-thread work before the listeners are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listeners + 1, gps.locationUpdateListeners.size)
        recorder.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listeners, gps.locationUpdateListeners.size)
    }

    @Test
    fun aStartForAMissingRouteEndsTheService() {
        val app = RuntimeEnvironment.getApplication()
        // Route id 404 is never inserted here, so the service finds no route for it.
        val start = Intent(app, RouteRecordingService::class.java).setAction(START_ACTION).putExtras(Bundle().putRouteId(404))
        // The service is created and given a start command by hand; get returns the service
        // instance so its stop can be watched.
        val service = Robolectric.buildService(RouteRecordingService::class.java, start).create().startCommand(0, 1).get()
        Host.waitFor("the service to stop itself", 5000) { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun tooShortOrUntitledRoutesAreNotSavedAndDeleteDiscards() {
        val rec = Recording.start()
        // Two fixes plus the starting point make 3 points, which the save below rejects as too
        // short.
        rec.feed(50.001, 16.0); rec.feed(50.002, 16.0)
        rec.await("3 points") { rec.points() == 3 }
        rec.map.findViewById<View>(R.id.save_button).performClick()
        val save = rec.await("the save screen") { rec.started }!!.get()
        val name = save.findViewById<EditText>(R.id.name_field)
        // The name field fills in once the route has loaded, so the first save has a title and can
        // fail only on length.
        rec.await("the route loaded") { name.text.isNotEmpty() }

        save.findViewById<View>(R.id.save_route).performClick()
        rec.idleFor(300)
        assertEquals(save.getString(R.string.route_is_too_short), ShadowToast.getTextOfLatestToast())
        // With the title empty, the title message appears even though the route is still too
        // short, so the title is checked first.
        name.setText("")
        save.findViewById<View>(R.id.save_route).performClick()
        rec.idleFor(300)
        assertEquals(save.getString(R.string.title_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        // Neither attempt saved anything: the one stored route still has end time 0.
        assertEquals(listOf(0L), Recording.db { RouteRecorder.repository.getRoutes().blockingGet() }.map { it.endTime })

        save.findViewById<View>(R.id.remove_route).performClick()
        // Delete must both finish the save screen and end the session.
        rec.await("discarded and stopped") { save.isFinishing && rec.session() == null }
        assertEquals(save.getString(R.string.route_was_removed), ShadowToast.getTextOfLatestToast())
        assertEquals(0, Recording.db { RouteRecorder.repository.getRoutes().blockingGet() }.size)
    }

    @Test
    fun theListShowsEachRecordingsVisibility() {
        listOf(true, false).forEachIndexed { i, visible ->
            Recording.db {
                // Two finished routes, one visible and one hidden, each with a single point and
                // start times 2000 and 1999.
                RouteRecorder.repository.insertRoute(RecordedRoute(0, mutableListOf(RoutePoint(50.0, 16.0, 300.0)),
                    startTime = 2_000L - i, endTime = 3_000, name = "Walk $visible", visible = visible))
            }
        }
        val list = Recording(Host.launch(Intent(RuntimeEnvironment.getApplication(), RecordedTripListActivity::class.java)))
        val rows = list.map.findViewById<RecyclerView>(R.id.list)
        list.await("two rows") { rows.childCount == 2 }
        // Maps each row's name to the resource its visibility icon was created from, so the order
        // of the rows does not matter.
        val icons = (0 until 2).map { rows.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.item_name).text.toString() to
                shadowOf(it.findViewById<ImageView>(R.id.recorded_trip_visibility).drawable).createdFromResId
        }
        assertEquals(mapOf("Walk true" to R.drawable.ic_visible, "Walk false" to R.drawable.ic_invisible), icons)
    }
}
