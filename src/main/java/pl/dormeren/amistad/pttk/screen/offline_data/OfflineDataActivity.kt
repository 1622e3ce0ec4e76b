/*
 * Hosts OfflineDataFragment as the screen content and gives it a title relay.
 */
package pl.dormeren.amistad.pttk.screen.offline_data

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class OfflineDataActivity : BaseDormerenActivity() {
    override var dataFragment: AbstractPostFragment = OfflineDataFragment()

    /**
     * Lazy, so getString is not called while the activity is being constructed, before its context
     * is ready.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String> {
            it.startWith(getString(R.string.offline_data))
        }
    }
}
