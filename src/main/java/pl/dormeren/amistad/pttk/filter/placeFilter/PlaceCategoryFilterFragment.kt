/*
 * Supplies the shared category-filter fragment with a place-category view model and a header
 * asking which place categories the map shows.
 */
package pl.dormeren.amistad.pttk.filter.placeFilter

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.filter.CategoryFilterFragment

class PlaceCategoryFilterFragment : CategoryFilterFragment() {

    /**
     * The view model is scoped to the hosting activity, so it is shared within that activity. The
     * first access before the fragment is attached throws on activity!!.
     */
    override val viewModel: AbstractCategoryListViewModel by lazy {
        ViewModelProviders.of(this.activity!!)
            .get(PlaceCategoryFilterViewModel::class.java)
    }
    override val headerText: String by lazy {
        getString(R.string.msg_select_place_categories_display_on_the_map)
    }
}
