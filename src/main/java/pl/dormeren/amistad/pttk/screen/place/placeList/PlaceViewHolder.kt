/*
 * Defines the row holder for the place list. Its item binder changes two steps of the base
 * binding: the distance-from-user text gets a smaller size and the base font color, and the
 * address slot shows only the entity's city.
 */
package pl.dormeren.amistad.pttk.screen.place.placeList

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.textColor
import pl.dormeren.amistad.pttk.R

class PlaceViewHolder(itemView: View) : BasePlaceViewHolder(itemView) {

    override val itemBinder: BaseItemBinder<SimpleItem> =
        object : BaseItemBinder<SimpleItem>(itemView) {

            override fun customizeDistanceFromUser(textView: TextView) {
                // The base styling runs first, so the size and color set below replace whatever it
                // applied.
                super.customizeDistanceFromUser(textView)
                textView.setTextSize(BaseDormerenApplication.application.dip(3).toFloat())
                textView.textColor = ContextCompat.getColor(BaseDormerenApplication.application, R.color.baseFontColor)
            }
            override fun setItemAddress(addressTextView: TextView?, entity: SimpleItem) {
                // A null address view is skipped, and only the city is written.
                addressTextView?.text = entity.city
            }
        }
}
