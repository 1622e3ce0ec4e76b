/*
 * Wraps a creator lambda as a ViewHolderManager with one view type: every item reports type 0, so
 * createViewHolder ignores viewType and always calls the creator with the parent.
 */
package pl.norririo.framework.core_dormeren_framework.list

import android.view.ViewGroup

import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

class BaseViewHolderManager<T>(
    private val viewHolderCreator: (parent: ViewGroup) -> BaseViewHolder<T>
) : ViewHolderManager<T>() {
    override fun createViewHolder(viewType: Int, parent: ViewGroup) = viewHolderCreator(parent)
    override fun getType(item: T, position: Int) = 0
}
