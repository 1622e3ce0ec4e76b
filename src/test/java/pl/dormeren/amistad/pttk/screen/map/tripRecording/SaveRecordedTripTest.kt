/*
 * Records four points with Recording.start plus three feeds, then follows the save button into the
 * save screen. That screen must prefill a name and leave the session paused. After Save, the test
 * checks the stored route and its end time, the cleared notification and the removed black line,
 * all against the same recorder DB and map.
 */
package pl.dormeren.amistad.pttk.screen.map.tripRecording

import android.app.NotificationManager
import android.view.View
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Date
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.session.SessionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R

/** The map's save button pauses and opens the save screen; Save keeps the route under its name and stops recording. */
@RunWith(RobolectricTestRunner::class)
class SaveRecordedTripTest {

    @Test
    fun saveStoresNameDescriptionAndEndAndStopsTheService() {
        val rec = Recording.start()
        rec.feed(50.001, 16.0); rec.feed(50.002, 16.0); rec.feed(50.003, 16.0)
        // One fix from start plus three feeds.
        rec.await("4 points") { rec.points() == 4 }

        rec.map.findViewById<View>(R.id.save_button).performClick()
        // await follows the activities the app starts and keeps the last one in started; get()
        // gives the save activity itself.
        val save = rec.await("the save screen") { rec.started }!!.get()
        assertEquals(SaveRecordedTripActivity::class.java, save.javaClass)
        val name = save.findViewById<EditText>(R.id.name_field)
        rec.await("the route loaded") { name.text.isNotEmpty() }
        // The prefilled name starts with today's date, so only its first ten characters
        // (yyyy-MM-dd) are compared.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), name.text.substring(0, 10))
        assertEquals(SessionState.PAUSED, rec.state())

        save.findViewById<EditText>(R.id.desc_field).setText("Ridge walk")
        save.findViewById<View>(R.id.save_route).performClick()
        // session() is null once the service's subject no longer holds a current session, which is
        // how the stopped recording shows here.
        rec.await("saved, closed and stopped") { save.isFinishing && rec.session() == null }
        assertEquals(save.getString(R.string.route_saved_successfully), ShadowToast.getTextOfLatestToast())
        val stored = Recording.db { RouteRecorder.repository.getRoutes().blockingGet() }.single()
        // The stored name is whatever the field held, since the test never edits it.
        assertEquals(listOf(name.text.toString(), "Ridge walk", 4), listOf(stored.name, stored.description, stored.points.size))
        assertNotEquals(0L, stored.endTime)
        assertTrue(shadowOf(rec.app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        rec.await("the recording line removed") { rec.blackLine() == null }
    }
}
