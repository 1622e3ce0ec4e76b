package pl.dormeren.amistad.pttk.screen.planner.my_trails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity
import pl.dormeren.amistad.pttk.screen.planner.place.myPlaces.MyPlacesActivity
import pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces.PlannerPlaceActivity
import pl.norririo.framework.core_dormeren_framework.extensions.putItemId
import pl.norririo.framework.dormeren_framework.planner.PlannerManager

/** What is favourited on a place's detail or a trail's route panel is listed under My places / My trails → favourites. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list)

    /** The detail's heart once it shows [icon] (its click then adds or removes as the icon says). */
    private fun heart(detail: Activity, icon: Int) = Screens.waitFor("the heart") {
        detail.findViewById<ImageView>(R.id.planner).takeIf { Shadows.shadowOf(it.drawable).createdFromResId == icon }
    }

    @Test
    fun favouritedPlacesAndTrailsAreListedAndLeaveTheListWhenRemoved() {
        Screens.syncContent()
        // Other tests of this JVM may have left items in the planner: only the two used here are cleared.
        PlannerManager.removeFromPlanner(203)
        PlannerManager.removeFromPlanner(104)
        val app = RuntimeEnvironment.getApplication()
        val detail = Screens.start(Intent(app, ItemDetailActivity::class.java).putExtras(Bundle().putItemId(203)))
        heart(detail, R.drawable.ic_add_to_planner).performClick()
        Screens.waitFor("the place in the planner") { PlannerManager.observeItem(203).blockingFirst().takeIf { it } }
        PlannerManager.addToPlanner(104) // the route panel's "favourite" (SelectedRouteOptionDialog)

        val myPlaces = Screens.start(Intent(app, MyPlacesActivity::class.java))
        myPlaces.findViewById<View>(R.id.favourites).performClick()
        val placesIntent = Shadows.shadowOf(myPlaces).nextStartedActivity
        assertEquals(PlannerPlaceActivity::class.java.name, placesIntent.component!!.className)
        val placesController = Robolectric.buildActivity(PlannerPlaceActivity::class.java, placesIntent).setup()
        val places = placesController.get()
        Screens.waitFor("the favourite place") { Screens.texts(rows(places)).takeIf { "Zamek Wysoka Skała" in it } }

        // Removed on its detail (the heart again): the list drops it when it comes back.
        placesController.pause().stop()
        heart(Screens.start(Intent(app, ItemDetailActivity::class.java).putExtras(Bundle().putItemId(203))), R.drawable.ic_remove_from_planner).performClick()
        Screens.waitFor("the place out of the planner") { !PlannerManager.observeItem(203).blockingFirst() }
        placesController.restart().resume()
        Screens.waitFor("the removed place gone") { Screens.texts(rows(places)).takeIf { "Zamek Wysoka Skała" !in it } }

        val myTrails = Screens.start(Intent(app, MyTrailsActivity::class.java))
        myTrails.findViewById<View>(R.id.favourites).performClick()
        val opened = Shadows.shadowOf(myTrails).nextStartedActivity
        assertEquals(TripPlannerActivity::class.java.name, opened.component!!.className)
        val trails = Robolectric.buildActivity(TripPlannerActivity::class.java, opened).setup().get()
        Screens.waitFor("the favourite trail") { Screens.texts(rows(trails)).takeIf { "Rowerowa pętla Borowic" in it } }
    }
}
