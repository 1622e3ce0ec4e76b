/*
 * Shows a screen titled with the my_places string that offers two cards, each opening another
 * activity with the default animation: the my_places card opens UserPlaceListActivity and the
 * favourites card opens PlannerPlaceActivity.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.myPlaces

import android.content.Intent
import android.os.Bundle

import androidx.cardview.widget.CardView

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseActivity
import pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces.PlannerPlaceActivity
import pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.list.UserPlaceListActivity

class MyPlacesActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_my_places

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setActivityTitle(
            getString(R.string.my_places),
            supportActionBar
        )

        // Both cards are wired the same way and differ only in the target activity, so a new entry
        // needs a card id in activity_my_places and a matching block here.
        findViewById<CardView>(R.id.my_places)
            .onClick {
                startWithDefaultAnimation(
                    Intent(this, UserPlaceListActivity::class.java)
                )
            }

        findViewById<CardView>(R.id.favourites)
            .onClick {
                startWithDefaultAnimation(
                    Intent(this, PlannerPlaceActivity::class.java)
                )
            }
    }
}
