/*
 * Drives the legacy category list opened for the trip type: it checks that confirming with nothing
 * ticked shows a toast and starts nothing, then ticks one category, follows to its trail list and
 * opens one trail on the map. Screens.next hands each step the activity that the previous screen
 * started, so the screens have to be visited in this order. Every wait is given a block that
 * returns null through takeIf until the expected count is reached.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.trip_list.TripListActivity
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType

/** Trail categories (from the drawer or the intro) → the category's trails → a trail on the map. */
@RunWith(RobolectricTestRunner::class)
class TrailCategoryListTest {

    @Test
    fun trailCategoryOpensItsTrailsAndATrailOpensOnTheMap() {
        // Runs before any screen starts; the counts 6 and 2 and the trail names asserted below
        // depend on the content it leaves in place.
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        // The drawer's places entry opens this same activity, so the TRIP category type in the
        // extras is what makes it list trail categories.
        val categories = Screens.start(Intent(app, CategoryLegacyListActivity::class.java).putExtras(android.os.Bundle().putCategoryType(CategoryType.TRIP)))
        val list = categories.findViewById<RecyclerView>(R.id.category_list)
        // takeIf turns every other count into null, so the wait goes on until exactly 6 categories
        // are bound; a list of 5 or 7 keeps it waiting.
        Screens.waitFor("trail categories") { list.adapter?.itemCount?.takeIf { it == 6 } }

        // With no category ticked, show has to refuse: the toast text must match and no activity
        // may be queued.
        categories.findViewById<android.view.View>(R.id.show_button).performClick()
        assertEquals(app.getString(R.string.msg_at_least_one_category), ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(categories).peekNextStartedActivity() == null)

        // Ticks the row, so the next press on the same show button goes through.
        Screens.clickable(list, "Hiking")!!.performClick()
        categories.findViewById<android.view.View>(R.id.show_button).performClick()
        val trails = Screens.next(categories)
        assertEquals(TripListActivity::class.java, trails.javaClass)
        val rows = trails.findViewById<RecyclerView>(R.id.list)
        // This waits for exactly 2 rows, and containsAll then checks which two they are.
        Screens.waitFor("the hiking trails") { rows.adapter?.itemCount?.takeIf { it == 2 } }
        assertTrue(Screens.texts(rows).containsAll(listOf("Pętla Zamkowa", "Doliną Bystrzycy")))

        // "Pętla Zamkowa" (101) walks its last two segments end to start: a loop from Borowice Rynek back to it.
        Screens.clickable(rows, "Pętla Zamkowa")!!.performClick()
        val map = Screens.next(trails) as GlobalMapActivity
        // The map receives the clicked trail's item id in its extras.
        assertEquals(101, map.intent.extras!!.getItemId())
        val googleMap = Screens.fakeMap(map)
        val rynek = LatLng(50.9806, 16.3548)
        // Only markers with ZIndex 10 are counted. The wait returns their two positions, and each
        // must equal the Rynek point, so the loop's two pins sit on the same spot.
        Screens.waitFor("the loop's pins") { googleMap.getShapes("marker").filter { it.get("ZIndex") == 10f }.map { it.get("Position") }.takeIf { it.size == 2 } }
            .forEach { assertEquals(rynek, it) }
    }
}
