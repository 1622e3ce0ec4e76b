/*
 * Activity that hosts CreateUserPlaceFragment and gives a title stream that starts with the
 * my_places string.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.userPlaces.create

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity

class CreateUserPlaceActivity : BaseDormerenActivity() {

    /**
     * Lazy, so getString runs only once the activity has a context, not during construction.
     */
    override val titleProvider: RxRelay<String> by lazy {
        RxRelay(
            observableModifier = {
                it.startWith(getString(R.string.my_places))
            }
        )
    }

    /**
     * Each activity instance creates its own fragment.
     */
    override var dataFragment: AbstractPostFragment = CreateUserPlaceFragment()

}
