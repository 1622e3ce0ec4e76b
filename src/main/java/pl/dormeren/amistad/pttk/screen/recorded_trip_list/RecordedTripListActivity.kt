/*
 * Screen for the recorded trip list: it supplies a RecordedTripListFragment as its data fragment
 * and a title relay built from the recorded routes string resource.
 */
package pl.dormeren.amistad.pttk.screen.recorded_trip_list

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_dormeren_framework.state.TitleProvider
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class RecordedTripListActivity: BaseDormerenActivity() {

    override var dataFragment: AbstractPostFragment = RecordedTripListFragment()

    override val titleProvider: RxRelay<String> = TitleProvider.withSimple(R.string.recorded_routes)

}
