/*
 * Opens item 201's detail on synced content and checks, in turn, its name, category and elevation,
 * the call row's dial intent, the two-photo gallery and the planner heart. It then checks the map
 * and weather intents and a reload after the content database changes. The map part opens
 * GlobalMapActivity twice: once already running, receiving the detail's intent through newIntent,
 * and once started from that intent. Each must centre on the place's coordinates and show its
 * name. Two private depth-first searches, findText and findPager, find views in a hierarchy by
 * exact text or by type.
 */
package pl.dormeren.amistad.pttk.screen.place.detail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemDetailViewModel
import pl.dormeren.amistad.pttk.screen.weather.WeatherActivity
import pl.dormeren.amistad.pttk.userdatabase.UserData.openMap
import pl.dormeren.amistad.pttk.userdatabase.UserData.shownText
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.extensions.getLatLong
import pl.norririo.framework.dormeren_framework.extensions.getSimpleItem
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.planner.PlannerManager
import kotlin.math.abs

/** A place's detail: its data, photos in the gallery, the actions, related trails, favourite, map, weather. */
@RunWith(RobolectricTestRunner::class)
class PlaceDetailTest {

    /**
     * Walks the children in order and descends into a group before trying its later siblings, so
     * the first match in depth-first order wins. The text must match exactly, and null comes back
     * when nothing matches.
     */
    private fun ViewGroup.findText(text: String): TextView? = (0 until childCount).map { getChildAt(it) }.firstNotNullOfOrNull {
        (it as? TextView)?.takeIf { v -> v.text.toString() == text } ?: (it as? ViewGroup)?.findText(text)
    }

    @Test
    fun placeDetailShowsItsDataPhotosAndActions() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        val detail = Screens.start(Intent(app, ItemDetailActivity::class.java).putExtras(Bundle().putItemId(201)))
        val name = detail.findViewById<TextView>(R.id.item_name)
        // takeIf yields null until the loaded name equals the expected one, so the wait lasts
        // until then.
        Screens.waitFor("the place") { name.text.toString().takeIf { it == "Schronisko Pod Jaworem" } }
        val elevation = detail.findViewById<TextView>(R.id.elevation)
        val category = detail.findViewById<TextView>(R.id.category_name)
        // true.takeIf turns the Boolean condition into a nullable value, which the wait polls
        // until both texts are filled.
        Screens.waitFor("its category and elevation", 3_000) { true.takeIf { elevation.text.isNotEmpty() && category.text.isNotEmpty() } }
        assertEquals("Mountain huts", category.text.toString())
        assertTrue(elevation.text.toString(), elevation.isShown && "322" in elevation.text)
        Screens.waitFor("its related trails") { detail.findViewById<View>(R.id.related_routes).takeIf { it.isShown } }

        // Call: the info row dials the number.
        val info = detail.findViewById<ViewGroup>(R.id.item_info_pager)
        (info.findText(app.getString(R.string.call))!!.parent.parent as View).performClick()
        val call = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        // The number keeps its spaces inside the tel: URI.
        assertEquals("tel:+48 74 100 20 01", call.data.toString())

        // Photos: the first on the screen, all of them in the gallery.
        detail.findViewById<View>(R.id.item_image).apply { assertTrue(isShown) }.performClick()
        val gallery = Screens.next(detail)
        // The pager can exist before its adapter has pages, so the wait lasts until the count is
        // above zero; a missing adapter counts as zero.
        val pager = Screens.waitFor("the gallery") { (gallery.window.decorView as ViewGroup).findPager()?.takeIf { (it.adapter?.count ?: 0) > 0 } }
        assertEquals(2, pager.adapter!!.count)

        // Favourite: the heart adds it to the planner with a snackbar.
        val planner = detail.findViewById<View>(R.id.planner)
        // The click listener is read from the shadow and invoked directly once it is set; the wait
        // yields null while the view has none.
        Screens.waitFor("the planner state") { shadowOf(planner).onClickListener }.onClick(planner)
        Screens.waitFor("the snackbar") { (detail.window.decorView as ViewGroup).findText(app.getString(R.string.planner_item_added)) }
        // blockingFirst takes the first value the observable emits, which must be true after the
        // add.
        assertTrue(PlannerManager.observeItem(201).blockingFirst())

        detail.findViewById<View>(R.id.map_icon).performClick()
        val map = shadowOf(detail).nextStartedActivity
        assertEquals(GlobalMapActivity::class.java.name, map.component!!.className)
        assertTrue(map.extras!!.getBoolean(GlobalMapTasks.SELECT_POI.key))
        assertEquals(201, map.extras!!.getSimpleItem()!!.id)
        // A map below the detail is single-top: the intent reaches it there, and it centres on the place and names it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.packageManager.getActivityInfo(map.component!!, 0).launchMode)
        // Opens a separate GlobalMapActivity whose extras carry only the "none" boolean; the
        // destructured triple gives the activity, its map and its controller.
        val (globalMap, googleMap, mapController) = openMap(Intent(app, GlobalMapActivity::class.java).putExtras(Bundle().apply { putBoolean("none", true) }))
        // newIntent hands the detail's map intent to the already open activity, as a single-top
        // launch would.
        mapController.newIntent(map)
        // The camera target is compared within 1e-4 degrees rather than exactly.
        Screens.waitFor("the map on the place") { googleMap.camera.target.takeIf { abs(it.latitude - 50.9975) < 1e-4 && abs(it.longitude - 16.3325) < 1e-4 } }
        Screens.waitFor("the place's label") { globalMap.shownText("Schronisko Pod Jaworem") }
        // With no map below (reached from the intro's "Places"), the same intent starts a new map on the place.
        val (newMap, newGoogleMap, _) = openMap(map)
        Screens.waitFor("the new map on the place") { newGoogleMap.camera.target.takeIf { abs(it.latitude - 50.9975) < 1e-4 && abs(it.longitude - 16.3325) < 1e-4 } }
        Screens.waitFor("the new map's label") { newMap.shownText("Schronisko Pod Jaworem") }

        detail.findViewById<View>(R.id.weather_icon).performClick()
        val weather = shadowOf(detail).nextStartedActivity
        assertEquals(WeatherActivity::class.java.name, weather.component!!.className)
        assertEquals(50.9975, weather.extras!!.getLatLong()!!.latitude, 1e-6)

        // A changed content database is read again: the place shows its new name.
        DormerenDatabaseManager.readableDatabase.execSQL("UPDATE item SET name = ? WHERE id = ?", arrayOf<Any>("Schronisko Nowe", 201))
        // The update goes straight to the database, so the reload is triggered by calling
        // onDatabaseChange on the same ViewModel the activity holds.
        ViewModelProviders.of(detail as FragmentActivity).get(ItemDetailViewModel::class.java).onDatabaseChange()
        Screens.waitFor("the new name") { name.text.toString().takeIf { it == "Schronisko Nowe" } }
    }

    /**
     * Uses the same depth-first order as findText but matches by type; a found ViewPager is
     * returned without searching inside it.
     */
    private fun ViewGroup.findPager(): ViewPager? = (0 until childCount).map { getChildAt(it) }.firstNotNullOfOrNull {
        it as? ViewPager ?: (it as? ViewGroup)?.findPager()
    }
}
