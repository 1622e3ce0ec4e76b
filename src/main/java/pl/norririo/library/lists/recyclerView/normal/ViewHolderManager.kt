/*
 * Lets adapters obtain view types and holders: create forwards to a subclass's createViewHolder.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup

abstract class ViewHolderManager<T> {
    fun create(viewType: Int, parent: ViewGroup): BaseViewHolder<T> = createViewHolder(viewType, parent)

    protected abstract fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<T>

    abstract fun getType(item: T, position: Int): Int
}
