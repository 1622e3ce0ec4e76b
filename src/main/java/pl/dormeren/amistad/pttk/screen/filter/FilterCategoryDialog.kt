/*
 * Supplies the filter-category dialog with its tree-list layout and a view holder manager built
 * from its layout inflater.
 */
package pl.dormeren.amistad.pttk.screen.filter

import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.dormeren_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.dormeren.amistad.pttk.R

open class FilterCategoryDialog : BaseFilterCategoryDialog() {

    override val layoutId: Int = R.layout.fragment_tree_category_list

    /**
     * Built on first access, so the inflater is read then rather than at construction.
     */
    override val viewHolderManagerBase: BaseFilterCategoryViewHolderManager by lazy {
        BaseFilterCategoryViewHolderManager(layoutInflater)
    }
}
