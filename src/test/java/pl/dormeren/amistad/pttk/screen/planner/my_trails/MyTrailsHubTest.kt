/*
 * Starts the My trails hub and, for each of its four cards, clicks it and checks that the recorded
 * intent targets the mapped activity. It then builds that activity from the intent and checks that
 * it does not finish at once.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trails

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.my_gpx.list.GpxListActivity
import pl.dormeren.amistad.pttk.screen.planner.my_trips.screen.UserTripListActivity
import pl.dormeren.amistad.pttk.screen.recorded_trip_list.RecordedTripListActivity

/** Each card of the My trails hub opens its screen. */
@RunWith(RobolectricTestRunner::class)
class MyTrailsHubTest {

    @Test
    fun cardsOpenTheirScreens() {
        val hub = Host.start(Intent(RuntimeEnvironment.getApplication(), MyTrailsActivity::class.java), maxHops = 0)
        mapOf(
            R.id.my_trips to UserTripListActivity::class.java,
            R.id.favourites to TripPlannerActivity::class.java,
            R.id.recorded_trips to RecordedTripListActivity::class.java,
            R.id.gpx_files to GpxListActivity::class.java
        ).forEach { (card, screen) ->
            hub.findViewById<View>(card).performClick()
            // nextStartedActivity takes each intent off the queue, so every card's click is read
            // on its own.
            val intent = shadowOf(hub).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            // The class's simple name labels a failure, so it shows which card's screen closed.
            assertFalse(screen.simpleName, opened.isFinishing)
        }
    }
}
