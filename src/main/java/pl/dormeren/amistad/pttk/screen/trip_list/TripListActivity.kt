/*
 * Trip list screen that plugs the PTTK filter view model and the trip list view model into the
 * shared list activity and shows a TripListFragment. Search text arriving through SearchListener
 * is passed to the base search handling, and the title comes from the list view model's relay.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemListViewModel
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenListActivity
import pl.dormeren.amistad.pttk.filter.PttkFilterViewModel

class TripListActivity : BaseDormerenListActivity(), SearchListener {

    /**
     * Both view models are resolved lazily from this activity's ViewModelProvider, so they are
     * created on first access and survive configuration changes.
     */
    override val filterViewModel: PttkFilterViewModel by lazy {
        ViewModelProviders.of(this).get(PttkFilterViewModel::class.java)
    }

    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(TripListViewModel::class.java)
    }

    override var dataFragment: AbstractPostFragment = TripListFragment()

    @get:LayoutRes
    override val layoutId: Int = R.layout.activity_trip_list

    override fun onTextChanged(text: String) {
        onSearchTextChanged(text)
    }

    override val inflater: CoreInflater by lazy {
        super.inflater.also {
            // The drawer flag is turned off on the inflater from the base class before it is first
            // used.
            it.hasNavigationDrawer = false
        }
    }

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }
}
