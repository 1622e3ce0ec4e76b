/*
 * Creates search-result row holders by type. getType tags categories as 1 and items as 2, and
 * createViewHolder inflates the matching row layout with the given inflater and wraps it. Items
 * get a GlobalSearchItemViewHolder, which shows their name and icon. Categories get the category
 * holder, whose bind does nothing.
 */
package pl.dormeren.amistad.pttk.globalSearch

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.intro.createViewHolderView

class GlobalSearchViewHolderManager(val layoutInflater: LayoutInflater) :
    ViewHolderManager<GlobalSearchModel>() {
    /**
     * Any type other than 1 or 2 also gets a category row instead of failing.
     */
    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<GlobalSearchModel> =
        when (viewType) {
            TYPE_ITEM -> GlobalSearchItemViewHolder(
                layoutInflater.createViewHolderView(
                    R.layout.global_search_row_item,
                    parent
                )
            )
            TYPE_CATEGORY -> GlobalSearchCategoryViewHolder(
                layoutInflater.createViewHolderView(
                    R.layout.global_search_row_category,
                    parent
                )
            )
            else -> GlobalSearchCategoryViewHolder(
                layoutInflater.createViewHolderView(
                    R.layout.global_search_row_category,
                    parent
                )
            )
        }

    /**
     * The when needs no else branch because the sealed class has only these two subclasses.
     */
    override fun getType(item: GlobalSearchModel, position: Int): Int =
        when (item) {
            is GlobalSearchModel.Category -> TYPE_CATEGORY
            is GlobalSearchModel.Item -> TYPE_ITEM
        }


    companion object {
        private const val TYPE_CATEGORY = 1
        private const val TYPE_ITEM = 2
    }
}
