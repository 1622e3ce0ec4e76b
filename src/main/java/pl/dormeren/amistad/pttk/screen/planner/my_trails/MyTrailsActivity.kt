/*
 * Hub screen that shows a set of cards, each opening another list screen: the trip planner, user
 * trips, recorded trips and GPX files. onCreate sets the title and the download hint text, then
 * ties each card's click to starting its activity through startWithDefaultAnimation.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trails

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.cardview.widget.CardView

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.screen.my_gpx.list.GpxListActivity
import pl.dormeren.amistad.pttk.screen.planner.my_trips.screen.UserTripListActivity
import pl.dormeren.amistad.pttk.screen.recorded_trip_list.RecordedTripListActivity

class MyTrailsActivity : BaseActivity() {

    override val layoutId = R.layout.activity_my_trails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActivityTitle(getString(R.string.my_routes), supportActionBar)

        // Every '/' in the app_url string is swapped for a space before it is formatted into the
        // message, so for example "a/b" would appear as "a b".
        val msgPlanTripDownloadToApp = getString(R.string.msg_plan_trip_download_to_app_alt_2,
                getString(R.string.app_url).replace('/', ' '))
        findViewById<TextView>(R.id.download_trip_text).text = msgPlanTripDownloadToApp

        // Makes the my_trips card visible and binds its click before the remaining cards are wired
        // below.
        showMyTrips()

        findViewById<CardView>(R.id.favourites).onClick {
            startWithDefaultAnimation(Intent(this, TripPlannerActivity::class.java))
        }
        findViewById<CardView>(R.id.recorded_trips).onClick {
            startWithDefaultAnimation(Intent(this, RecordedTripListActivity::class.java))
        }
        findViewById<CardView>(R.id.gpx_files).onClick {
            startWithDefaultAnimation(Intent(this, GpxListActivity::class.java))
        }
    }

    private fun hideMyTrips() {
        findViewById<CardView>(R.id.my_trips).hideView()
        findViewById<CardView>(R.id.my_trips).isClickable = false
    }

    /**
     * The click handler is attached here rather than in onCreate, so the card only gets it once
     * this runs.
     */
    private fun showMyTrips() {
        findViewById<CardView>(R.id.my_trips).showView()
        findViewById<CardView>(R.id.my_trips).onClick {
            startWithDefaultAnimation(Intent(this, UserTripListActivity::class.java))
        }
    }
}
