/*
 * Trip list fragment whose only change is the fragment_list layout; all other behaviour comes from
 * TripListFragment.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import androidx.annotation.LayoutRes
import pl.dormeren.amistad.pttk.R

open class SimpleTripListFragment : TripListFragment() {
    @get:LayoutRes
    override val layoutId: Int = R.layout.fragment_list
}
