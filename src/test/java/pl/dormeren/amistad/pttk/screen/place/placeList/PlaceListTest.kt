/*
 * Walks from the place category list to a place's detail intent. It waits for three categories,
 * ticks Sights and shows its seven places, then narrows them by a name search to two. Finally it
 * checks that tapping one starts ItemDetailActivity with item 203.
 */
package pl.dormeren.amistad.pttk.screen.place.placeList

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.library.animated_search_view_library.AnimatedSearchView

/** Place categories → the places of the ticked category, narrowed by name search → a place's detail. */
@RunWith(RobolectricTestRunner::class)
class PlaceListTest {

    @Test
    fun tickedCategoryListsItsPlacesSearchNarrowsThemAndARowOpensTheDetail() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        val categories = Screens.start(Intent(app, CategoryLegacyListActivity::class.java).putExtras(Bundle().putCategoryType(CategoryType.PLACE)))
        val list = categories.findViewById<RecyclerView>(R.id.category_list)
        // takeIf keeps the wait going until the adapter exists and holds exactly three rows.
        Screens.waitFor("place categories") { list.adapter?.itemCount?.takeIf { it == 3 } }

        // "Sights" with its four child categories.
        val sights = Screens.clickable(list, "Sights")!!
        // Ticking the parent box selects the whole category before show_button is pressed.
        sights.findViewById<CheckBox>(R.id.category_parent_check).performClick()
        categories.findViewById<android.view.View>(R.id.show_button).performClick()
        val places = Screens.next(categories)
        assertEquals(PlaceListActivity::class.java, places.javaClass)
        val rows = places.findViewById<RecyclerView>(R.id.list)
        // The list must reach exactly seven rows for the ticked category.
        Screens.waitFor("the sights") { rows.adapter?.itemCount?.takeIf { it == 7 } }

        val search = places.findViewById<AnimatedSearchView>(R.id.list_search_view)
        // The search view's second child is tapped before any text is entered.
        search.getChildAt(1).performClick()
        search.editText.setText("zam")
        // One expected name starts with a capital "Zam", so the filter must match the lowercase
        // "zam" regardless of case.
        Screens.waitFor("the search result") { rows.adapter?.itemCount?.takeIf { it == 2 } }
        assertTrue(Screens.texts(rows).containsAll(listOf("Zamek Wysoka Skała", "Ruiny zamku Czerwień")))

        Screens.clickable(rows, "Zamek Wysoka Skała")!!.performClick()
        val detail = shadowOf(places).nextStartedActivity
        assertEquals(ItemDetailActivity::class.java.name, detail.component!!.className)
        // The tapped row's place id travels in the intent extras.
        assertEquals(203, detail.extras!!.getItemId())
    }
}
