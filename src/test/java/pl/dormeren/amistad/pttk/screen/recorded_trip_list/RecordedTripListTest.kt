/*
 * Fills the recorder's repository with two finished recordings and one whose end time is 0. It
 * then opens My trails and follows its recorded button to the list, where it checks order, dates,
 * the tap intent and swipe deletion. The list activity is taken from what the My trails screen
 * started and wrapped in Recording, so its own waits and started intents can be read. Rows are
 * read from the RecyclerView's laid-out children, so names() reflects display order.
 */
package pl.dormeren.amistad.pttk.screen.recorded_trip_list

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.point.RoutePoint
import library.amistad.pl.recorder.route.RecordedRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.map.tripRecording.Recording
import pl.dormeren.amistad.pttk.screen.planner.my_trails.MyTrailsActivity
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId

/** My trails → recorded: saved recordings newest first; a tap opens one on the map; a swipe deletes it. */
@RunWith(RobolectricTestRunner::class)
class RecordedTripListTest {

    /**
     * Every recording gets the same two points; only the name and times differ between calls.
     */
    private fun stored(name: String, startTime: Long, endTime: Long) = Recording.db { RouteRecorder.repository.insertRoute(
        RecordedRoute(0, mutableListOf(RoutePoint(50.0, 16.0, 300.0), RoutePoint(50.01, 16.0, 310.0)),
            startTime = startTime, endTime = endTime, name = name, visible = true)) }

    @Test
    fun savedRecordingsListedByDateTapOpensMapSwipeDeletes() {
        // One day in milliseconds, so the newer walk starts exactly a day after the older.
        val day = 86_400_000L
        val older = stored("Older walk", 1_600_000_000_000, 1_600_000_000_000 + 3_600_000)
        val newer = stored("Newer walk", 1_600_000_000_000 + day, 1_600_000_000_000 + day + 3_600_000)
        // An end time of 0 marks this recording as unfinished; it is expected neither in the list
        // nor in the final stored-id check.
        stored("", System.currentTimeMillis(), 0)   // still recording: not listed

        val myTrails = Recording(Host.launch(Intent(RuntimeEnvironment.getApplication(), MyTrailsActivity::class.java)))
        myTrails.map.findViewById<android.view.View>(R.id.recorded_trips).performClick()
        val list = Recording(myTrails.await("the recorded list") { myTrails.started }!!)
        val rows = list.map.findViewById<RecyclerView>(R.id.list)
        fun names() = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.item_name).text.toString() }
        list.await("two rows") { names().size == 2 }
        assertEquals(listOf("Newer walk", "Older walk"), names())
        // Only the first ten characters of the newer walk's start text, the date part, are
        // compared.
        assertEquals("2020-09-14", rows.getChildAt(0).findViewById<TextView>(R.id.recorder_route_date_start).text.substring(0, 10))

        rows.getChildAt(0).performClick()
        val opened = shadowOf(list.map).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, opened.component!!.className)
        // The map is told which recording to show by the id insertRoute returned, cast to Int as
        // putItemId stores it.
        assertEquals(newer.toInt(), opened.extras!!.getItemId())
        assertTrue(opened.getBooleanExtra(PttkTasks.SELECT_RECORDED_TRIP_TASK_BY_ID.key, false))

        // Reads ItemTouchHelper's private mCallback by reflection; single() fails unless the list
        // has exactly one ItemTouchHelper decoration.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get((0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single())
            as ItemTouchHelper.Callback
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        list.await("the row deleted") { names() == listOf("Older walk") }
        assertEquals(list.map.getString(R.string.route_was_removed), ShadowToast.getTextOfLatestToast())
        // The unfinished recording stays stored, so it is filtered out by its zero end time before
        // ids are compared.
        assertEquals(listOf(older), Recording.db { RouteRecorder.repository.getRoutes().blockingGet() }.filter { it.endTime != 0L }.map { it.id })
    }
}
