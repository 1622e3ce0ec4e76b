/*
 * Hosts PlannerPlacesFragment as its data fragment under the toolbar_planner toolbar and titles
 * the screen with the favorite_places string.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemListViewModel

class PlannerPlaceActivity : BaseDormerenActivity() {

    override val inflater by lazy { CoreInflater(this).withToolbar(R.layout.toolbar_planner) }

    /**
     * The view model is created lazily on first access and, through ViewModelProviders, tied to
     * this activity so it survives configuration changes.
     */
    val viewModel by lazy { ViewModelProviders.of(this).get(ItemListViewModel::class.java) }

    override var dataFragment: AbstractPostFragment = PlannerPlacesFragment()

    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String> {
            it.startWith(getString(R.string.favorite_places))
        }
    }
}
