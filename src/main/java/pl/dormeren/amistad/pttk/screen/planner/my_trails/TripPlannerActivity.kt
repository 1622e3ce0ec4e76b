/*
 * Activity hosting PlannerTripsFragment as its data fragment under a planner toolbar, with a
 * lazily created ItemListViewModel scoped to this activity and a title relay whose stream starts
 * with the favourite string.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trails

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemListViewModel

class TripPlannerActivity : BaseDormerenActivity() {

    override val inflater by lazy { CoreInflater(this).withToolbar(R.layout.toolbar_planner) }
    val viewModel: ItemListViewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }

    override var dataFragment: AbstractPostFragment = PlannerTripsFragment()

    /**
     * Built on first access, so getString runs only after the activity has a context.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String> {
            it.startWith(getString(R.string.favourite))
        }
    }
}
