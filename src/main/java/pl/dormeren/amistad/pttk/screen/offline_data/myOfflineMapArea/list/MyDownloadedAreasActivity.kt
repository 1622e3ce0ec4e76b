/*
 * Shows the user's downloaded offline map areas by hosting MyDownloadedAreasFragment and supplying
 * a screen title stream.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class MyDownloadedAreasActivity : BaseDormerenActivity() {

    override var dataFragment: AbstractPostFragment = MyDownloadedAreasFragment()

    /**
     * Lazy, so getString runs on first access, once the activity has a context; startWith emits
     * the title first.
     */
    override val titleProvider by lazy {
        RxRelay<String> { it.startWith(getString(R.string.my_downloaded_areas)) }
    }
}
