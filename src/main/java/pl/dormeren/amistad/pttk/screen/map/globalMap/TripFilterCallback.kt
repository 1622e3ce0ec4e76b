package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Applies a picked trip category option to the map, as the trip button's filter does.
 */
internal class TripFilterCallback(fragment: GlobalMapFragment) :
    (FilterOption) -> Unit by TripCategoryFilterApplier(TripButtonClick(fragment))
