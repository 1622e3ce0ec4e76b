/*
 * Hosts CategoryDialogListFragment as its data fragment and takes its title from the
 * activity-scoped CategoryViewModel. The fragment fetches that same instance from this activity.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.dialog

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.screen.listCategory.viewModel.CategoryViewModel

class CategoryListActivity : BaseDormerenActivity() {

    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    override var dataFragment: AbstractPostFragment = CategoryDialogListFragment()

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }
}
