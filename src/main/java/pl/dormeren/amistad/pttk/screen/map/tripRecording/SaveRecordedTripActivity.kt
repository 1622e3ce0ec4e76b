/*
 * Hosts SaveRecordedTripFragment as this screen's data fragment, with its title supplied by
 * TitleProvider from the recorded_route string resource, so all loading, saving and removing of
 * the route happens in that fragment.
 */
package pl.dormeren.amistad.pttk.screen.map.tripRecording

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_dormeren_framework.state.TitleProvider
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class SaveRecordedTripActivity : BaseDormerenActivity() {

	override var dataFragment: AbstractPostFragment = SaveRecordedTripFragment()
	override val titleProvider: RxRelay<String> =
		TitleProvider.withSimple(R.string.recorded_route)
}
