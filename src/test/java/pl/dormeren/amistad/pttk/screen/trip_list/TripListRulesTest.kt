/*
 * Opens the trail list over synced content and narrows or reorders it step by step, reading the
 * adapter's current objects after every change. The filter panel's controls are direct clickable
 * TextView children of the sorter and filter menus. Choices made in their dialogs take effect only
 * when the submit button is clicked. The steps build on each other: the descending name sort
 * chosen first stays on for the colour and length checks, so those expected names are sorted
 * descending too. all is captured once at the start, and every later expectation is derived from
 * it.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.appyvet.materialrangebar.RangeBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.ItemAutoNotifyAdapter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.animated_search_view_library.AnimatedSearchView

/** The trail list's rules: name search, the filter panel's sort and order, colour and length filters, combined. */
@RunWith(RobolectricTestRunner::class)
class TripListRulesTest {

    /**
     * objects is what the adapter shows now, after search, sort and filters.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(list: RecyclerView) = (list.adapter as ItemAutoNotifyAdapter<SimpleTrip>).objects

    /**
     * Only views with click listeners count, so plain labels beside the buttons are left out.
     */
    private fun buttons(menu: ViewGroup): List<TextView> =
        (0 until menu.childCount).map { menu.getChildAt(it) }.filterIsInstance<TextView>().filter { it.hasOnClickListeners() }

    @Test
    fun searchSortOrderColourAndLengthNarrowAndOrderTheTrails() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        val screen = Screens.start(Intent(app, TripListActivity::class.java).putExtras(
            Bundle().putCategoryType(CategoryType.TRIP).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)))
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // takeIf returns null until all six trails are there, which keeps waitFor polling.
        val all = Screens.waitFor("every trail") { shown(list).takeIf { it.size == 6 } }

        // Name search: case-insensitive, anywhere in the name.
        val search = screen.findViewById<AnimatedSearchView>(R.id.list_search_view)
        search.getChildAt(1).performClick()
        search.editText.setText("PĘTLA")
        // The upper-case query matches both names, one at its start and one in the middle, so
        // search ignores case, Polish letters included.
        Screens.waitFor("the searched trails") { shown(list).map { it.name }.toSet().takeIf { it == setOf("Pętla Zamkowa", "Rowerowa pętla Borowic") } }
        search.editText.setText("")
        Screens.waitFor("every trail again") { shown(list).takeIf { it.size == 6 } }

        // Sort by name, descending.
        val sorter = screen.findViewById<ViewGroup>(R.id.sorter_menu)
        // Destructuring needs exactly two clickable controls: sort first, order second.
        val (sortButton, orderButton) = Screens.waitFor("the sort controls") { buttons(sorter).takeIf { it.size == 2 } }
        sortButton.performClick()
        (Screens.waitFor("the sort dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }).listView.performItemClick(null, 3, 3)
        orderButton.performClick()
        // Waiting for a two-item list keeps the earlier sort dialog from being taken for the order
        // dialog.
        Screens.waitFor("the order dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.listView.count == 2 } }.listView.performItemClick(null, 1, 1)
        val submit = screen.findViewById<View>(R.id.submit_button)
        submit.performClick()
        Screens.waitFor("trails by name, descending") { shown(list).map { it.name }.takeIf { it == all.map { t -> t.name }.sortedDescending() } }

        // Colour: only the red trail.
        val filters = screen.findViewById<ViewGroup>(R.id.filter_menu)
        // While no colour is chosen, the colour button's text is the any string.
        buttons(filters).first { it.text == app.getString(R.string.any) }.performClick()
        val colours = Screens.waitFor("the colours") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.recyclerView?.takeIf { it.childCount > 1 } }
        colours.getChildAt(1).performClick()
        submit.performClick()
        Screens.waitFor("the red trail") { shown(list).map { it.name }.takeIf { it == listOf("Pętla Zamkowa") } }

        // Back to any colour; the length from the second tick (5 km) on.
        buttons(filters).first { it.text == "Czerwony" }.performClick()
        // Row 0 of the colour dialog sets the filter back to any colour; row 1, picked above, is
        // the one whose button then reads Czerwony.
        Screens.waitFor("the colours") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.recyclerView?.takeIf { it.childCount > 1 } }.getChildAt(0).performClick()
        val bar = screen.findViewById<RangeBar>(R.id.trip_range_bar)
        // An unmeasured bar has width 0, which would put every touch on the first tick.
        if (bar.width == 0) bar.layout(0, 0, 400, 48)
        val pin = 8 * bar.resources.displayMetrics.density
        // The tick count is tickEnd / tickInterval rounded up, plus one; the 1e-4 keeps float
        // error such as 4.00001 from rounding up to 5. For tickEnd 20 and interval 5 this gives
        // ceil(3.9999) + 1 = 5 ticks.
        val ticks = Math.ceil((bar.tickEnd / bar.tickInterval).toDouble() - 1e-4).toInt() + 1
        // This is the second tick: one tick spacing past the left inset. With width 400, density 1
        // and 5 ticks, x = 8 + 384 / 4 = 104.
        val x = pin + (bar.width - 2 * pin) / (ticks - 1)
        bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 10f, 0))
        assertEquals("5", bar.leftPinValue)
        submit.performClick()
        // The descending name sort is still on, so the expected names are sorted descending.
        val longer = all.filter { it.length > 4 }.map { it.name }.sortedDescending()
        Screens.waitFor("the trails over 4 km") { shown(list).map { it.name }.takeIf { it == longer } }
    }
}
