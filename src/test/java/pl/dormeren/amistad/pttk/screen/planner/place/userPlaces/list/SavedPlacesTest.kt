/*
 * Drives the saved-places flow end to end under Robolectric. The hub's two buttons are clicked and
 * the intents they start are read, and the list activity is built from the second intent. Places
 * are then saved and removed through the repository from Koin while the open list is polled.
 * Repository and DAO work runs on the app's worker threads, so every check after a change is a
 * UserData.waitFor that keeps the main looper turning until the condition holds. The steps share
 * one list activity and one empty-hint view, so they must run in order: empty, one row, swipe
 * delete, repository delete, resave.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.list

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.planner.place.myPlaces.MyPlacesActivity
import pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces.PlannerPlaceActivity
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.UserData.swipe
import pl.dormeren.amistad.pttk.userdatabase.UserData.waitFor
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository

/** The My places hub opens the saved places: a hint while empty, a row per place with its visibility icon, swipe deletes. */
@RunWith(RobolectricTestRunner::class)
class SavedPlacesTest {

    @Test
    fun hubOpensSavedPlacesWithHintRowsAndSwipeDelete() {
        val app = RuntimeEnvironment.getApplication()
        val hub = Host.start(Intent(app, MyPlacesActivity::class.java), maxHops = 0)
        hub.findViewById<View>(R.id.favourites).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so the later read sees only
        // the intent the my_places click starts.
        assertEquals(PlannerPlaceActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        hub.findViewById<View>(R.id.my_places).performClick()
        val list = Robolectric.buildActivity(UserPlaceListActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        val empty = list.findViewById<TextView>(R.id.empty_list)
        waitFor("the empty hint") { empty.isShown }
        assertTrue(empty.text.endsWith(app.getString(R.string.msg_add_to_my_places_instruction)))

        koin<UserPlaceRepository>().saveMyPlace(UserPlace("Źródło", "", 50.98, 16.33, null, false)).blockingGet()
        val rows = list.findViewById<RecyclerView>(R.id.my_places)
        // This is null until the adapter has bound position 0, so waitFor keeps polling; once
        // bound, the returned view is the saved place's row.
        val row = waitFor("the saved place's row") { rows.findViewHolderForAdapterPosition(0)?.itemView }
        assertEquals("Źródło", row.findViewById<TextView>(R.id.item_name).text.toString())
        assertTrue(row.findViewById<View>(R.id.item_category_icon).isShown)
        assertFalse(empty.isShown)

        swipe(rows, 0)
        // The DAO read runs through offMain and is retried until the table is empty, so the delete
        // is checked in storage and not only on screen.
        waitFor("the place deleted") { offMain { koin<MyPlaceDao>().getAllPlaces().blockingGet() }.isEmpty() }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.place_has_been_removed) }
        waitFor("the row gone and the hint back") { empty.isShown && rows.adapter!!.itemCount == 0 }

        // A place removed by another path than the swipe (by the id saving gave it) leaves the list too.
        val place = UserPlace("Wieża", "", 50.99, 16.34, null, true)
        val id = koin<UserPlaceRepository>().saveMyPlace(place).blockingGet()
        waitFor("the new row") { rows.adapter!!.itemCount == 1 && !empty.isShown }
        // The place was built without an id, so removal is given a copy carrying the id that
        // saving returned.
        koin<UserPlaceRepository>().removeMyPlace(place.copy(id = id)).blockingAwait()
        waitFor("the removed place's row gone") { empty.isShown && rows.adapter!!.itemCount == 0 }
        // getMyPlaces gives each place its stored id.
        val again = koin<UserPlaceRepository>().saveMyPlace(place).blockingGet()
        // The stored list holds only the resaved place's id, which shows that the earlier removal
        // reached storage.
        assertEquals(listOf(again), koin<UserPlaceRepository>().getMyPlaces().blockingGet().map { it.id })
    }
}
