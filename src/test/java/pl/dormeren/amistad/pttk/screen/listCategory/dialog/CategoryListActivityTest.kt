/*
 * Builds CategoryListActivity directly with the PLACE category type and checks three things: its
 * three-item category grid, its ten-page recommended pager and its all button, which starts
 * PlaceListActivity. It then drives the activity through pause, stop, restart and resume, watching
 * the grid adapter to show that the refill inserts no rows. Last, tapping a parent category opens
 * a MaterialDialog of four child categories, and a tap on a child row starts PlaceListActivity
 * with one of the children's ids. The content comes from Screens.syncContent.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceListActivity
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.extensions.categoryId
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter

/** The manifest's CategoryListActivity (nothing starts it): category grid, recommended places, a child category → its places. */
@RunWith(RobolectricTestRunner::class)
class CategoryListActivityTest {

    @Test
    fun categoryGridWithRecommendedPlacesOpensAChildCategorysPlaces() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        // The controller is kept so that the lifecycle can be driven below.
        val controller = Robolectric.buildActivity(CategoryListActivity::class.java, Intent(app, CategoryListActivity::class.java).putExtras(Bundle().putCategoryType(CategoryType.PLACE))).setup()
        val screen = controller.get()
        val grid = screen.findViewById<RecyclerView>(R.id.category_list)
        // Keeps polling until the adapter holds exactly 3 items; any other count keeps it waiting.
        Screens.waitFor("the place categories") { grid.adapter?.itemCount?.takeIf { it == 3 } }

        val pager = screen.findViewById<ViewPager>(R.id.recommended_items_pager)
        Screens.waitFor("recommended places") { pager.adapter?.count?.takeIf { it == 10 } }
        // Waits until the shown recommended page has a non-empty name.
        Screens.waitFor("a recommended place's page") { screen.findViewById<TextView>(R.id.recommended_name)?.text?.takeIf { it.isNotEmpty() } }

        screen.findViewById<View>(R.id.all_button).performClick()
        assertEquals(PlaceListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Back from the places the grid is filled again from the rows it shows: nothing is inserted.
        val inserted = mutableListOf<Int>()
        // The observer is registered after the first fill, so it counts only what the refill
        // inserts, adding each insert's item count.
        grid.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
        })
        var refilled = false
        (grid.adapter as AutoNotifyRecyclerAdapter<*>).onListPopulateFinish = { refilled = true }
        // Brings the activity back to the foreground, as on a return from the places screen, which
        // makes the grid refill.
        controller.pause().stop().restart().resume()
        Screens.waitFor("the grid refilled") { refilled.takeIf { it } }
        // An empty list means the refill made no insert at all, while the item count stays at 3.
        assertEquals(listOf<Int>(), inserted)
        assertEquals(3, grid.adapter!!.itemCount)

        Screens.clickable(grid, "Sights")!!.performClick()
        val dialog = Screens.waitFor("the child categories") { ShadowDialog.getLatestDialog() as? MaterialDialog }
        assertEquals(4, dialog.recyclerView.adapter!!.itemCount)
        // Waits until the dialog's list has laid out its first row, then taps it.
        Screens.waitFor("a child row") { dialog.recyclerView.getChildAt(0) }.performClick()
        val places = shadowOf(screen).nextStartedActivity
        assertEquals(PlaceListActivity::class.java.name, places.component!!.className)
        // Which child comes first is not pinned down, so any of the four child ids passes.
        assertTrue(places.extras!!.categoryId in listOf(14, 15, 16, 18))
    }
}
