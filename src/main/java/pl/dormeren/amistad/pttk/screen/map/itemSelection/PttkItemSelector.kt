/*
 * Ties map item selection to GlobalMapFragment: selecting narrows the map to the chosen point and
 * shows it in the top panel, and deselecting restores the default point list and the filter
 * buttons. onSelect and onDeselect change the same fragment pieces in mirror order, so a change to
 * one usually needs the matching change in the other.
 */
package pl.dormeren.amistad.pttk.screen.map.itemSelection

import kotlin.collections.emptyList
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.ItemSelector
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapFragment

class PttkItemSelector(private val fragment: GlobalMapFragment) : ItemSelector() {

    override fun onSelect(item: SimpleItem) {
        fragment.clearSelectedTrip()
        fragment.viewModel.itemToZoomRelay.pushToRelay(item)
        // The trip builder's filters are cleared and its trip_has_object join is dropped, so the
        // query matches only the selected item's id.
        fragment.loadPois(
            fragment.tripPoiSqlBuilder
                .clearFilters()
                .removeJoin("trip_has_object")
                .filterById { FilterOption.EQ(it, item.id) }
        )
        // Closing the item in the top panel calls the selector's deselect.
        fragment.topPanelRenderer.onItemPicked(item) {
            deselect()
        }
        fragment.hideFilterButtons()
    }

    override fun onDeselect() {
        // Pushing an empty Loaded list clears any custom list shown during selection.
        fragment.viewModel.poiRepository.customListRelay.pushToRelay(
            ListScreenModel.Loaded(
                emptyList()
            )
        )
        fragment.loadPois(fragment.defaultPoiSqlBuilder)
        fragment.showFilterButtons()
        fragment.topPanelRenderer.deselect()
    }
}
