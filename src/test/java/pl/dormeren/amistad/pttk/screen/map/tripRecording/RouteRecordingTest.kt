/*
 * Starts a recording through Recording.start and feeds GPS fixes, checking that each stored point
 * also extends the black polyline. It then pauses from the map and resumes from the notification's
 * button. A fix fed while paused must leave the stored count unchanged, so both pause and resume
 * are checked against the recorder DB and the drawn line.
 */
package pl.dormeren.amistad.pttk.screen.map.tripRecording

import android.app.NotificationManager
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import library.amistad.pl.recorder.session.SessionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R

/** Drawer "record" → play on the map; GPS fixes become points of the active route and a black line. */
@RunWith(RobolectricTestRunner::class)
class RouteRecordingTest {

    @Test
    fun playRecordsFixesIntoTheRouteAndTheLinePauseResumeWork() {
        val rec = Recording.start()
        rec.feed(50.001, 16.0); rec.feed(50.002, 16.0)
        // start has already stored one fix, so two more feeds give three points; feed spaces fixes
        // ten seconds apart in elapsed time, so the location manager holds none back.
        rec.await("3 points and a 3-point black line") { rec.points() == 3 && rec.blackLine()?.size == 3 }
        val drawerIcon = rec.map.findViewById<View>(R.id.drawer_recording).findViewById<ImageView>(R.id.menu_drawable)
        assertEquals(rec.app.getColor(R.color.red), drawerIcon.imageTintList!!.defaultColor)
        // Exactly one notification is expected while recording, and it is on channel 1001.
        assertEquals("1001", shadowOf(rec.app.getSystemService(NotificationManager::class.java)).allNotifications.single().channelId)

        rec.map.findViewById<View>(R.id.play_pause_button).performClick()   // pause on the map
        rec.await("paused") { rec.state() == SessionState.PAUSED }
        rec.feed(50.003, 16.0)
        // Gives the app 600 ms to handle the fix, so an unchanged count of 3 shows that pause
        // dropped it.
        rec.idleFor(600)
        assertEquals(3, rec.points())

        // The expanded notification view is inflated as the system would show it; the test taps
        // its button and then waits for RECORDING.
        val resume = rec.notificationView()!!.findViewById<TextView>(R.id.pause_resume_button)
        assertEquals(rec.app.getString(R.string.resume_recording), resume.text)
        resume.performClick()   // resume from the notification
        rec.await("recording again") { rec.state() == SessionState.RECORDING }
        rec.feed(50.004, 16.0)
        rec.await("the 4th point") { rec.points() == 4 && rec.blackLine()?.size == 4 }
        // The route being recorded is not drawn as a saved one (purple).
        assertTrue(rec.lines(Color.rgb(99, 71, 148)).isEmpty())
        assertTrue(rec.map.findViewById<View>(R.id.save_button).isShown)
    }
}
