/*
 * Wraps ListAdapter, which diffs each submitted list with the given DiffUtil.ItemCallback, or
 * DefaultItemCallback if none is given. View types and holders come from a ViewHolderManager.
 * Items are read through getItem from the list currently shown. Clicks are resolved by the
 * holder's adapter position at click time.
 */
package pl.norririo.library.lists.recyclerView.system

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

open class DifferentialListAdapter<T : IdentifiableEntity>(
    private val viewHolderManager: ViewHolderManager<T>,
    diffCallback: DiffUtil.ItemCallback<T> = DefaultItemCallback(),
    val disableClicks: Boolean = false
) : ListAdapter<T, BaseViewHolder<T>>(diffCallback) {
    open var onViewClicked: ((Int, Int, T) -> Unit)? = null

    // An empty list is submitted as null.
    override fun submitList(list: MutableList<T>?) {
        super.submitList(
            if (list?.isEmpty() == true) null
            else list
        )
    }

    /**
     * Gives null instead of throwing when the position lies outside the current list, such as -1
     * or a value equal to the item count.
     */
    fun getItemOnPosition(position: Int): T? {
        var entity: T? = null
        try {
            entity = getItem(position)
        } catch (_: IndexOutOfBoundsException) {}
        return entity
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        holder.bindViewHolder(position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.create(viewType, parent).apply {
            if (disableClicks) {
                onClick = null
            } else {
                // The position is read at click time because holders are recycled; NO_POSITION
                // means the item is gone.
                onClick = {
                        val position = this.adapterPosition
                        if (position != RecyclerView.NO_POSITION) {
                            onViewClicked?.invoke(viewType, position, getItem(position))
                        }
                }
            }
        }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // Non-empty payloads bind only the changed parts. Otherwise a full bind runs.
        if (payloads.isNotEmpty()) {
            val item = getItem(position)
            holder.bindWithPayload(position, item, payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        println("Getting for position " + position)
        val item = getItem(position)
        // The item at this position and the position itself decide the view type.
        return viewHolderManager.getType(item, position)
    }
}
