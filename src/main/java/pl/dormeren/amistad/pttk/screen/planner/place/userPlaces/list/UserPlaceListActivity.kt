/*
 * Hosts UserPlaceListFragment as its data fragment and supplies a title relay whose stream starts
 * with the saved places string.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.list

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class UserPlaceListActivity : BaseDormerenActivity() {

    override var dataFragment: AbstractPostFragment = UserPlaceListFragment()

    override val titleProvider: RxRelay<String> by lazy {
        RxRelay { it.startWith(getString(R.string.saved_places)) }
    }
}
