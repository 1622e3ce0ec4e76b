package pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession
import pl.dormeren.amistad.pttk.v2.utils.fillSegments
import pl.dormeren.amistad.pttk.screen.Screens.find
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession.Companion.texts

/** A tap on a trail lists the trails of that segment in a cloud; picking one selects it in the panel with its chart; Back deselects it. */
@RunWith(RobolectricTestRunner::class)
class TrailTapTest {

    @Test
    fun tapOnTrailListsItsTrailsAndPickSelectsOne() {
        val s = MapSession()
        // Segment 2 is shared by "Pętla Zamkowa" (101, a loop from Borowice Rynek) and "Konno na Wysoką Skałę" (105).
        s.map.click(LatLng(50.99889, 16.33752))
        val row = s.waitFor("the cloud") {
            find(s.activity.window.decorView) { it is TextView && it.isShown && it.text == "Pętla Zamkowa" }
        }
        assertTrue(s.activity.texts().containsAll(listOf("Konno na Wysoką Skałę", "Borowice Rynek - Wysoka Skała")))

        s.rowOf(row).performClick()
        s.waitFor("the panel") { s.routeMarkers().size == 2 }
        assertEquals(listOf(LatLng(50.9806, 16.3548), LatLng(50.9806, 16.3548)), s.routeMarkers())
        assertTrue(s.activity.texts().containsAll(listOf("Pętla Zamkowa", "trail hiking, red", "12.3 km")))

        // The elevation chart holds the trail's 4 segments of 8 points; touching it marks that point on the map.
        s.activity.findViewById<View>(R.id.trip_panel_chart_button).performClick()
        val chart = find(s.activity.window.decorView) { it is LineChart } as LineChart
        val entries = s.waitFor("the chart") { chart.data?.dataSet?.entries }
        assertEquals(32, entries.size)
        val trailPoints = entries.map { (it.data as LatLngAlt).let { p -> LatLng(p.latitude, p.longitude) } }.toSet()
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, chart.width / 2f, chart.height / 2f, 0))
        s.waitFor("the chart's point on the map") {
            s.map.getShapes("marker").any { it.get("ZIndex") != 10f && it.get("Position") in trailPoints }
        }

        // Back deselects the trail and keeps the map open.
        s.activity.onBackPressed()
        s.waitFor("the deselection") { s.routeMarkers().isEmpty() }
        assertTrue(!s.activity.isFinishing)

        // A route over segment 2 and back keeps each way's own direction.
        val (out, back) = runBlocking { listOf(RouteSegment(id = 2), RouteSegment(id = 2, reversed = true)).fillSegments() }
        assertEquals(out.points.reversed(), back.points)
    }
}
