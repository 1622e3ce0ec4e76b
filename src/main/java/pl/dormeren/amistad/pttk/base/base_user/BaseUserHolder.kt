/*
 * View holder that shows an item's name and, when a user location is known and the row has the
 * optional distance views, the distance from the user to the item. The category icon is hidden
 * once at creation and never shown again.
 */
package pl.dormeren.amistad.pttk.base.base_user

import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.dormeren.amistad.pttk.userrepository.BaseItem
import pl.dormeren.amistad.pttk.userrepository.R

open class BaseUserHolder<T : BaseItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val itemName = itemView.findViewById<TextView>(R.id.item_name)
    /**
     * Both distance views are nullable because a row layout may lack them, and each use is
     * null-checked.
     */
    private val distanceFromUserIcon: ImageView? = itemView.findViewById(R.id.item_distance_from_user_icon)
    private val distanceFromUserTextViewSwitcher: TextSwitcher? =
        itemView.findViewById(pl.dormeren.amistad.pttk.R.id.item_distance_from_user_switcher)

    init {
        itemView.findViewById<View>(R.id.item_category_icon).visibility = View.GONE
    }


    open fun bind(item: T, userLocation: Location?) {
        itemName.text = item.name
        // Without a location the result is an empty string.
        val distance = userLocation?.toLatLngAlt()?.distanceToPoint(item)?.toLong()?.toDistanceStringFormat() ?: ""
        // When the switcher is absent or there is no distance, only the icon is made invisible.
        // The switcher keeps whatever text and visibility it had before.
        if (distanceFromUserTextViewSwitcher != null && distance.isNotEmpty()) {
            distanceFromUserTextViewSwitcher.assureFactorySetOrSetDefault()
            distanceFromUserTextViewSwitcher.setText(distance)
            distanceFromUserTextViewSwitcher.visibility = View.VISIBLE
            distanceFromUserIcon?.visibility = View.VISIBLE
        } else distanceFromUserIcon?.visibility = View.INVISIBLE

    }


}
