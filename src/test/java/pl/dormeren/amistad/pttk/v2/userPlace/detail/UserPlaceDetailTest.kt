/*
 * Follows one visible place from its map marker through its detail screen and back to the map.
 * mapFromIntro gives the map activity, its fake GoogleMap and the activity's controller. A place
 * saved through the repository must appear as a marker, and tapping its info window opens
 * UserPlaceDetailActivity, built here from the intent the map started. The eye must then hide the
 * place three ways: a snackbar, visible false in the database and the marker removed. After that
 * the first info row sends the place back to the map, and the second opens a navigation dialog
 * whose router option starts a route search to it.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.screen.Screens.find
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.mapFromIntro
import pl.dormeren.amistad.pttk.userdatabase.UserData.markerTitled
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.shownText
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository
import pl.dormeren.amistad.pttk.v2.navigation.getLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.getPointName
import pl.norririo.framework.dormeren_framework.extensions.getSimpleItem
import kotlin.math.abs

/** A visible place's marker opens its detail; the eye hides it (snackbar, marker gone); its rows show it on the map and navigate. */
@RunWith(RobolectricTestRunner::class)
class UserPlaceDetailTest {

    @Test
    fun markerOpensDetailWhereEyeHidesPlaceAndRowsOpenTheMap() {
        val app = RuntimeEnvironment.getApplication()
        val (map, googleMap, mapController) = mapFromIntro()
        koin<UserPlaceRepository>().saveMyPlace(UserPlace("Wieża", "Widok na zamek", 50.985, 16.335, null, true)).blockingGet()
        // The marker is added asynchronously after the save reaches the map, so waitFor polls for
        // it by title.
        googleMap.clickInfoWindow(waitFor("the place's marker") { googleMap.markerTitled("Wieża") })
        // The intent started by the map is only recorded, so the detail activity is built from it
        // here.
        val detail = Robolectric.buildActivity(UserPlaceDetailActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        waitFor("the place shown") { detail.shownText("Wieża") }
        assertNotNull(detail.shownText("Widok na zamek"))

        detail.findViewById<View>(R.id.visibility).performClick()
        val hidden = app.getString(R.string.place_invisible_on_map)
        waitFor("the snackbar") { find(detail.window.decorView) { it is TextView && it.text.toString() == hidden } }
        // The place is read again on every poll because the change is written in the background.
        // single() expects this place to be the only one stored.
        waitFor("the place hidden") { !offMain { koin<MyPlaceDao>().getAllPlaces().blockingGet() }.single().visible }
        waitFor("the marker removed") { googleMap.markerTitled("Wieża") == null }

        val rows = detail.findViewById<ViewGroup>(R.id.item_info_pager)
        // Row order matters: child 0 shows the place on the map, child 1 offers navigation.
        rows.getChildAt(0).performClick()
        val onMap = shadowOf(detail).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, onMap.component!!.className)
        assertEquals("Wieża", onMap.extras!!.getSimpleItem()!!.name)
        // The map below is single-top: the intent reaches it there, and it centres on the place and names it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.packageManager.getActivityInfo(map.componentName, 0).launchMode)
        // Because the map is single-top, the intent is handed to the existing map activity through
        // its controller instead of building a new one.
        mapController.newIntent(onMap)
        // The camera target is compared within 1e-4 degrees rather than exactly.
        waitFor("the map on the place") { googleMap.camera.target.takeIf { abs(it.latitude - 50.985) < 1e-4 && abs(it.longitude - 16.335) < 1e-4 } }
        waitFor("the place's label") { map.shownText("Wieża") }

        rows.getChildAt(1).performClick()
        val dialog = waitFor("the navigation dialog") { detail.supportFragmentManager.findFragmentByTag("navigation_dialog") as DialogFragment? }
        waitFor("its router option") { dialog.view?.findViewById<View>(R.id.by_router_navigation_text) }.performClick()
        // Choosing the router starts the map again, this time with extras for a route search.
        val navigate = waitFor("the map for navigation") { shadowOf(detail).nextStartedActivity }
        assertEquals(GlobalMapActivity::class.java.name, navigate.component!!.className)
        // The extras must ask for a route search and carry the place's latitude, 50.985, and its
        // name as the target point.
        assertTrue(navigate.extras!!.getBoolean(PttkTasks.START_ROUTE_SEARCH.key))
        assertEquals(50.985, navigate.extras!!.getLatLngAlt()!!.latitude, 1e-9)
        assertEquals("Wieża", navigate.extras!!.getPointName())
        // The snackbar goes after its time (a snackbar still showing would hold back the next test's).
        waitFor("the snackbar gone") { find(detail.window.decorView) { it is TextView && it.text.toString() == hidden } == null }
    }
}
