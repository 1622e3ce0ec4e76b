/*
 * Binds one PttkColor row. The name is shown capitalised, and the HalfPaintView is either drawn
 * with the entry's colour value or, when there is none (as for the no-colour entry), set
 * INVISIBLE.
 */
package pl.dormeren.amistad.pttk.view

import android.view.View
import android.widget.TextView
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R

class ColorViewHolder(itemView: View) : BaseViewHolder<PttkColor>(itemView) {

    override fun bind(position: Int, entity: PttkColor) {
        entity.color?.colorValue?.let {
            setColor(it)
            itemView.findViewById<HalfPaintView>(R.id.paintable_view).showView()
        } ?: run { itemView.findViewById<HalfPaintView>(R.id.paintable_view).visibility = View.INVISIBLE }
        itemView.findViewById<TextView>(R.id.color_category_name).text = entity.name.capitalize()
    }

    private fun setColor(colorValue: ColorValue) {
        itemView.findViewById<HalfPaintView>(R.id.paintable_view).draw(colorValue)
    }
}
