/*
 * Screen for managing offline elevation data: its title relay starts with the height-data string,
 * and an ElevationFragment fills its data area.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.elevation

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class ElevationActivity : BaseDormerenActivity() {

    override val titleProvider: RxRelay<String> by lazy {
        RxRelay<String>(startWith = { it.startWith(getString(R.string.height_data)) })
    }

    override var dataFragment: AbstractPostFragment = ElevationFragment()

}
