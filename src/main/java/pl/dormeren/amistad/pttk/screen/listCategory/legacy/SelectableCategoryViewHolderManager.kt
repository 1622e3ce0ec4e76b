/*
 * Gives the filter dialog's category rows this app's selectable layouts, adds a way to check or
 * uncheck every category at once, and turns the picked categories into a query filter option; the
 * optional callback is passed straight to the base manager.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.view.LayoutInflater
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.R

class SelectableCategoryViewHolderManager(layoutInflater: LayoutInflater, onPickedCategoryListChange: () -> Unit = {})
     : BaseFilterCategoryViewHolderManager(layoutInflater, onPickedCategoryListChange) {
    override val filterCategoryParentLayoutId: Int = R.layout.row_selectable_category_parent

    override val filterCategoryChildLayoutId: Int = R.layout.row_selectable_category_child

    fun checkAllParents(checkAllParents: Boolean) {
        // When adapter is null nothing happens; otherwise each parent and all of its child flags
        // receive the same value, and that parent is notified so its row is bound again.
        adapter?.parentList?.forEachIndexed { index, category ->
            category.parentCheck = checkAllParents
            // Collections.fill overwrites every element in place, so childCheck keeps its size and
            // only the values change.
            java.util.Collections.fill(category.childCheck, checkAllParents)
            adapter?.notifyParentChanged(index)
        }
    }

    override fun gatherFilterOptions(list: List<@JvmSuppressWildcards ExpandableItemCategory>): FilterOption {
        val categoryIds = gatherCategoryIds(list)
        // An empty selection produces a condition that matches no item, rather than an empty IN
        // list or no filter at all.
        return if (categoryIds.isNotEmpty()) {
            FilterOption.IN("item.category_id", categoryIds)
        }else {
            FilterOption.EQ("item.id", -1) // cant be any id
        }
    }
}
