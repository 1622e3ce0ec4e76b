/*
 * Hosts the legacy category list screen: its fragment fills the body and its title follows the
 * shared view model.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.screen.listCategory.viewModel.CategoryViewModel

class CategoryLegacyListActivity : BaseDormerenActivity() {
    /**
     * Scoped to this activity, so the fragment's ViewModelProviders.of(activity) call returns this
     * same instance.
     */
    private val viewModel: CategoryViewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    /**
     * The fragment publishes into this relay through publishTitle.
     */
    public override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    public override var dataFragment: AbstractPostFragment = CategoryLegacyListFragment()
}
