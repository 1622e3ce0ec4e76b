/*
 * Gives BaseFilterCategoryViewHolderManager the map-specific parent and child row layouts, and
 * passes through the inflater and a change callback.
 */
package pl.dormeren.amistad.pttk.screen.filter

import android.view.LayoutInflater

import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.dormeren.amistad.pttk.R

class MapFilterViewHolderManager(
        layoutInflater: LayoutInflater,
        onPickedCategoryListChange: () -> Unit = {}
) : BaseFilterCategoryViewHolderManager(layoutInflater, onPickedCategoryListChange) {
    override val filterCategoryChildLayoutId = R.layout.map_filter_category_child
    override val filterCategoryParentLayoutId = R.layout.map_filter_category_parent
}
