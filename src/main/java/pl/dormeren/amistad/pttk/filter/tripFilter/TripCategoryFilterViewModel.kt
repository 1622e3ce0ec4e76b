/*
 * Trail-type filter view model whose only change from its base is starting initialParentState at
 * true.
 */
package pl.dormeren.amistad.pttk.filter.tripFilter

import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractCategoryListViewModel

class TripCategoryFilterViewModel : AbstractCategoryListViewModel() {
    override var initialParentState: Boolean = true
}
