/*
 * Hosts the place list with the filter panel off. PlaceListFragment provides the content, and the
 * activity-scoped ItemListViewModel it creates is the same instance the fragment fetches.
 */
package pl.dormeren.amistad.pttk.screen.place.placeList

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.base.BaseDormerenListActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemListViewModel

class PlaceListActivity : BaseDormerenListActivity() {

    override val enableFilterPanel: Boolean = false

    override var dataFragment: AbstractPostFragment = PlaceListFragment()

    override val viewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }
}
