/*
 * Starts trip-category filtering when the filter button is tapped, handing over a callback bound
 * to the fragment; if the context is null or not a FilterStarter, nothing happens.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View

import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.dormeren.amistad.pttk.filter.FilterStarter

internal class TripFilterButtonClick(private val fragment: GlobalMapFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        (fragment.context as? FilterStarter)?.startFiltering(CategoryType.TRIP, TripFilterCallback(fragment))
    }
}
