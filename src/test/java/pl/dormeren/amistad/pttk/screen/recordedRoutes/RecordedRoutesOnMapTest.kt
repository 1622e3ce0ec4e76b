/*
 * Stores recordings straight into the recorder's repository, opens the global map on one of them,
 * and reads the drawn polylines back by colour through the Recording wrapper. The eye view then
 * flips the selected recording's visibility, which must show both in the drawn lines and in the
 * stored route. A last step adds a recording without points and taps on the visible line. It
 * checks that the tap still brings up text naming that recording.
 */
package pl.dormeren.amistad.pttk.screen.recordedRoutes

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.model.LatLng
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.route.RecordedRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.map.tripRecording.Recording
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId

/** Every visible recording is drawn purple on the map; the eye on the route panel hides and shows it. */
@RunWith(RobolectricTestRunner::class)
class RecordedRoutesOnMapTest {

    /**
     * Drawn recordings are found by this colour; lines(purple) is compared as a list of point
     * lists.
     */
    private val purple = Color.rgb(99, 71, 148)

    /**
     * Each point gets elevation 300.0 and the times are fixed; the returned Long is the id the
     * repository assigned, not the 0 passed in.
     */
    private fun stored(name: String, visible: Boolean, vararg points: Pair<Double, Double>): Long = Recording.db {
        RouteRecorder.repository.insertRoute(RecordedRoute(0, points.map { RoutePoint(it.first, it.second, 300.0) }.toMutableList(),
            startTime = 1_000, endTime = 2_000, name = name, visible = visible))
    }

    @Test
    fun visibleRecordingsAreDrawnAndTheEyeTogglesOne() {
        val shown = stored("Shown", true, 50.0 to 16.0, 50.01 to 16.01)
        stored("Hidden", false, 50.1 to 16.1, 50.11 to 16.11)
        val intent = Intent(RuntimeEnvironment.getApplication(), GlobalMapActivity::class.java)
            .putExtras(Bundle().putItemId(shown.toInt()).putTask(PttkTasks.SELECT_RECORDED_TRIP_TASK_BY_ID))
        val map = Recording(Host.launch(intent))
        val line = listOf(LatLng(50.0, 16.0), LatLng(50.01, 16.01))
        // Exactly one line, equal to the visible recording's points, shows the hidden recording is
        // not drawn.
        map.await("the visible recording drawn") { map.lines(purple) == listOf(line) }

        val eye = map.map.findViewById<View>(R.id.visibility_icon)
        map.await("the eye on the route panel") { eye.isShown }
        eye.performClick()
        map.await("the recording hidden") { map.lines(purple).isEmpty() }
        // The click is saved too: the stored route now reads visible = false.
        assertFalse(Recording.db { RouteRecorder.repository.getRoute(shown).blockingGet() }.visible)
        eye.performClick()
        map.await("the recording shown again") { map.lines(purple) == listOf(line) }

        // A recording with no points (saved before the first fix) leaves a tap on the map working.
        stored("Empty", true)
        // Two lines are now expected, the pointless recording's included.
        map.await("the empty recording listed") { map.lines(purple).size == 2 }
        val named = { Screens.texts(map.map.window.decorView).count { it == "Shown" } }
        val before = named()
        // This point lies halfway along the visible line, between 50.0,16.0 and 50.01,16.01.
        map.fake.click(LatLng(50.005, 16.005))
        map.await("the tapped recording in the cloud") { named() > before }
    }
}
