/*
 * Hosts the item detail screen: an ItemDetailFragment fills the content, the title comes from an
 * activity-scoped ItemDetailViewModel, and the inherited inflater is reused with its toolbar
 * turned off.
 */
package pl.dormeren.amistad.pttk.screen.place.detail

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.screen.place.viewModel.ItemDetailViewModel

class ItemDetailActivity : BaseDormerenActivity() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ItemDetailViewModel::class.java)
    }

    override val titleProvider by lazy { viewModel.titleProvider }

    override var dataFragment : AbstractPostFragment = ItemDetailFragment()

    override val inflater: CoreInflater by lazy {
        // Changes the inherited inflater in place rather than building a new one.
        super.inflater.apply { setHasToolbar(false) }
    }

}
