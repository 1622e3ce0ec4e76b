package pl.dormeren.amistad.pttk.screen.map.newNavigation

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.v2.cumulativeMap.MapSession
import pl.dormeren.amistad.pttk.screen.Screens.find

/** Planning A→B on the trail network from the navigation button, points picked on the map. */
@RunWith(RobolectricTestRunner::class)
class RoutePlanningTest {

    /** Opens the point field's list and picks "Select on map", as the user taps it. */
    private fun MapSession.pickOnMap(field: Int) {
        val text = activity.findViewById<AutoCompleteTextView>(field)
        text.performClick()
        waitFor("the field's list") { text.adapter.count >= 2 }
        text.onItemClickListener.onItemClick(null, null, 1, 1)
        idle()
    }

    @Test
    fun routeBetweenTwoTappedPointsIsDrawnWithItsClouds() {
        val s = MapSession()
        s.activity.findViewById<View>(R.id.navigation_button).performClick()
        s.idle()
        assertTrue(s.activity.findViewById<View>(R.id.navigation_panel).isShown)

        s.pickOnMap(R.id.find_route_field_a)
        s.map.click(LatLng(50.93, 16.30)) // off the network
        assertEquals("The point must be on the trail network", s.waitFor("the toast") { ShadowToast.getTextOfLatestToast() })
        s.pause()
        s.map.click(LatLng(50.9838, 16.3509)) // on segment 1
        s.pickOnMap(R.id.find_route_field_b)
        s.map.click(LatLng(51.00172, 16.35847)) // on segment 2

        s.waitFor("the route") { s.activity.findViewById<View>(R.id.start_navigation).isShown && s.map.getShapes("tileOverlay").size >= 2 }
        // The route's cloud tells its walking time and length (A→B: ~2.2 km of segment 1, then ~2 km of segment 2).
        val cloud = s.waitFor("the route's cloud") { find(s.activity.window.decorView) { it.id == R.id.distance && it.isShown } as TextView? }
        assertTrue(cloud.text.toString(), cloud.text.matches(Regex("4[.,]\\d km")))
        assertTrue((find(s.activity.window.decorView) { it.id == R.id.duration && it.isShown } as TextView).text.isNotEmpty())

        // Swapping the ends plans the way back: A takes B's point and B takes A's.
        val points = s.fragment.pointCreator
        val (a, b) = listOf(FindRoutePoint.A, FindRoutePoint.B).map { points.navigationPoint(it).point }
        points.swapPoints()
        s.waitFor("the swapped ends") { points.navigationPoint(FindRoutePoint.A).point == b && points.navigationPoint(FindRoutePoint.B).point == a }
    }
}
