/*
 * Supplies the shared category-filter fragment with the trail-type view model, taken from the
 * hosting activity, and a header asking which trail types the map shows. Both values load lazily
 * on first access.
 */
package pl.dormeren.amistad.pttk.filter.tripFilter

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.filter.CategoryFilterFragment

class TripCategoryFilterFragment : CategoryFilterFragment() {
    override val viewModel: AbstractCategoryListViewModel by lazy {
        ViewModelProviders.of(this.activity!!).get(
            TripCategoryFilterViewModel::class.java
        )
    }
    override val headerText: String by lazy {
        getString(R.string.msg_choose_types_of_trails_on_map)
    }

}
