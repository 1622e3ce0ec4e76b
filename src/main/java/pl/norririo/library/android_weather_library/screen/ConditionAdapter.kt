/*
 * Shows ConditionItem cells in a RecyclerView. setData replaces the list, onCreateViewHolder
 * builds each cell as a TextView in code, and ConditionHolder sets the cell's text and icon;
 * BaseItemHolder passes clicks on to the listener.
 */
package pl.norririo.library.android_weather_library.screen

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The condition cells of a forecast row, each an icon left of its text.
 */
class ConditionAdapter(
    private val context: Context,
    private val listener: BaseItemHolder.OnItemClickListener<ConditionItem>
) : RecyclerView.Adapter<BaseItemHolder<ConditionItem>>() {

    private var items: List<ConditionItem> = emptyList()

    fun setData(items: ArrayList<ConditionItem>) {
        // Copied, so later changes to the caller's list don't reach the adapter; every row is then
        // redrawn.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemHolder<ConditionItem> {
        // 4dp converted to pixels, for example 8 at density 2.0.
        val padding = (4 * context.resources.displayMetrics.density).toInt()
        val text = TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = padding
            setPadding(padding, padding, padding, padding)
            // Full width, with the height of its content.
            layoutParams = RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        return ConditionHolder(text, listener)
    }

    override fun onBindViewHolder(holder: BaseItemHolder<ConditionItem>, position: Int) {
        holder.bindItem(items[position])
    }

    override fun getItemCount(): Int = items.size

    private class ConditionHolder(private val text: TextView, listener: BaseItemHolder.OnItemClickListener<ConditionItem>) :
        BaseItemHolder<ConditionItem>(text, listener) {

        override fun bind(item: ConditionItem) {
            text.text = item.text
            // The icon goes on the start side (left in left-to-right layouts), sized to its own
            // bounds.
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        }
    }
}
