/*
 * Base holder that attaches an optional position click callback to the row before handing binding
 * to the subclass's bind.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var onClick: ((position: Int) -> Unit)? = null

    open fun bindViewHolder(position: Int, entity: T) {
        if (onClick != null) {
            itemView.isClickable = true
            // The click passes the position captured at bind time, not the holder's current
            // adapter position.
            itemView.setOnClickListener { onClick?.invoke(position) }
        } else itemView.isClickable = false
        bind(position, entity)
    }

    protected abstract fun bind(position: Int, entity: T)

    open fun bindWithPayload(position: Int, entity: T, payloads: MutableList<Any>) {}

    open fun release() {}
}
