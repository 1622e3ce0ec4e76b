package pl.dormeren.amistad.pttk.globalSearch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mypopsy.widget.FloatingSearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity

/** The map's search lists places and trails by name; a place is zoomed to and labelled, a trail selected. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchTest {

    @Test
    fun typedNameListsPlacesAndTrailsAndAPickShowsIt() {
        Screens.syncContent()
        val app = RuntimeEnvironment.getApplication()
        val map = Screens.start(Intent(app, GlobalMapActivity::class.java).putExtras(Bundle().apply { putBoolean("none", true) }))
        val search = Screens.waitFor("the search field") { Screens.find(map.window.decorView) { it is FloatingSearchView } as FloatingSearchView? }
        val results = Screens.find(search) { it is RecyclerView } as RecyclerView
        val label = map.findViewById<View>(R.id.picked_top_label)

        val field = Screens.find(search) { it is android.widget.EditText }!!
        field.requestFocus()
        search.setText("zam")
        Screens.waitFor("places and trails named *zam*") {
            Screens.texts(results).takeIf { it.containsAll(listOf("Zamek Wysoka Skała", "Ruiny zamku Czerwień", "Pętla Zamkowa")) }
        }
        Screens.clickable(results, "Zamek Wysoka Skała")!!.performClick()
        val camera = Screens.fakeMap(map)
        Screens.waitFor("the zoom to the place") { camera.camera?.target?.takeIf { Math.abs(it.latitude - 51.006) < 1e-3 && Math.abs(it.longitude - 16.376) < 1e-3 } }
        // The label is never GONE: it fades in (alpha 1) over the search field, which then goes GONE, and fades out again.
        Screens.waitFor("the place's label") { label.takeIf { it.alpha == 1f && !search.isShown && label.findViewById<TextView>(R.id.item_name).text == "Zamek Wysoka Skała" } }
        assertEquals(0, results.adapter!!.itemCount)

        // The label's × gives the search field back.
        label.findViewById<View>(R.id.top_label_close_button).performClick()
        Screens.waitFor("the search field again") { search.takeIf { it.isShown && it.alpha == 1f && label.alpha == 0f } }
        // A tap on the field: the pick deactivated the search (the field lost focus); focus activates it again.
        field.clearFocus()
        field.requestFocus()
        search.setText("pętla")
        Screens.waitFor("the trails") { Screens.texts(results).takeIf { "Rowerowa pętla Borowic" in it } }
        Screens.clickable(results, "Rowerowa pętla Borowic")!!.performClick()
        Screens.waitFor("the trail's label") { label.takeIf { it.alpha == 1f && label.findViewById<TextView>(R.id.item_name).text == "Rowerowa pętla Borowic" } }
        assertTrue(label.findViewById<View>(R.id.pttk_category_icon).isShown)
    }

    @Test
    fun partOfACategoryNameFindsTheCategory() {
        Screens.syncContent()
        val model = GlobalSearchViewModel()
        val found = model.categoryRelay.observable.test()
        model.queryCategories("useum")
        assertEquals(listOf("Museums"), found.awaitCount(1).values().first().map { it.name })
    }
}
