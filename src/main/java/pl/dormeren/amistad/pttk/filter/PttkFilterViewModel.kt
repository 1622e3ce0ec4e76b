/*
 * Adds one custom model mapping "Color" to "PARAM" to the trip filter models. It is appended to a
 * mutable copy, so the caller's list is left as it was.
 */
package pl.dormeren.amistad.pttk.filter

import pl.norririo.framework.dormeren_framework.baseViewModel.DormerenFilterViewModel
import pl.norririo.framework.dormeren_framework.filterAndSort.FilterModelType

class PttkFilterViewModel : DormerenFilterViewModel() {

    override fun linkToTripFilterModels(list: List<FilterModelType>): List<FilterModelType> {
        return list.toMutableList().apply {
            add(FilterModelType.Custom(mapOf("Color" to "PARAM")))
        }
    }
}
