/*
 * Opens the legacy category list with the PLACE type and drives its tree. Tapping a parent expands
 * its children directly under it. A ticked child followed by the show button starts an activity
 * with that single category id. The all button ticks every category, and a second press clears
 * them. Each step is checked through the intent the show button started, or through the absence of
 * an intent plus a toast when nothing is ticked.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.extensions.categoryId
import pl.norririo.framework.dormeren_framework.extensions.categoryIds
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType

/** The category tree's rules: children grouped under their parent, what a tick selects, "All" on and off. */
@RunWith(RobolectricTestRunner::class)
class CategoryTreeRulesTest {

    @Test
    fun childrenGroupUnderParentsAndTicksSelectCategories() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        val screen = Screens.start(Intent(app, CategoryLegacyListActivity::class.java).putExtras(Bundle().putCategoryType(CategoryType.PLACE)))
        val list = screen.findViewById<RecyclerView>(R.id.category_list)
        val show = screen.findViewById<View>(R.id.show_button)
        // At first only the three parents are listed.
        Screens.waitFor("place categories") { list.adapter?.itemCount?.takeIf { it == 3 } }

        // "Sights" opens its four children under it.
        Screens.clickable(list, "Sights")!!.performClick()
        // The three parents plus four children give 7 adapter items.
        Screens.waitFor("the children") { list.adapter?.itemCount?.takeIf { it == 7 } }
        // Child rows are recognised by their child name view, and the wait also covers the time
        // until those rows are laid out.
        val children = Screens.waitFor("the child rows") { (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.category_child_name) != null }.takeIf { it.size == 4 } }
        // Counts the rows from the "Sights" row up to, but not including, the "Food" row; 1 + 4
        // means all four children sit directly under their parent.
        assertEquals(1 + children.size, (0 until list.childCount).map { list.getChildAt(it) }
            .dropWhile { "Sights" !in Screens.texts(it) }.takeWhile { "Food" !in Screens.texts(it) }.size)

        // One ticked child opens that category alone.
        children[0].findViewById<CheckBox>(R.id.category_child_check).performClick()
        show.performClick()
        // Only one child is ticked, so the started intent carries one categoryId, which must be
        // one of the Sights children.
        assertTrue(shadowOf(screen).nextStartedActivity.extras!!.categoryId in listOf(14, 15, 16, 18))

        // "All" ticks every parent with its children; a second press clears them.
        screen.findViewById<View>(R.id.all_categories_button).performClick()
        show.performClick()
        // The ten ids cover every parent and child, and both sides are sorted so the order of the
        // ids does not matter.
        assertEquals(listOf(1, 12, 13, 2, 14, 15, 16, 18, 3, 17).sorted(), shadowOf(screen).nextStartedActivity.extras!!.categoryIds.sorted())
        screen.findViewById<View>(R.id.all_categories_button).performClick()
        show.performClick()
        // With nothing ticked, show starts no activity and shows a toast asking for at least one
        // category instead.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(app.getString(R.string.msg_at_least_one_category), ShadowToast.getTextOfLatestToast())
    }
}
