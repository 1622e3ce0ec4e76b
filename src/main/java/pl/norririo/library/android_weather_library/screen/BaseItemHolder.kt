package pl.norririo.library.android_weather_library.screen

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that shows one item and reports clicks on it to the listener.
 */
abstract class BaseItemHolder<T>(view: View, private val listener: OnItemClickListener<T>) : RecyclerView.ViewHolder(view) {

    private var item: T? = null

    init {
        view.setOnClickListener { item?.let(listener::onItemClick) }
    }

    fun bindItem(item: T) {
        this.item = item
        bind(item)
    }

    protected abstract fun bind(item: T)

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }
}
