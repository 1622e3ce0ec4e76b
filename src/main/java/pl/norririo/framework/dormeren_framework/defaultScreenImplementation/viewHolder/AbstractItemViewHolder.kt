/*
 * Base list holder for simple items that delegates all view filling to a BaseItemBinder. It
 * resolves the binder from overridable view ids, binds whole items, and on payload updates
 * refreshes only the distance and location-based views.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder

import android.view.View
import android.view.ViewGroup

import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.location_provider_library.location.LastLocation

abstract class AbstractItemViewHolder<T : AbstractSimpleItem>(itemView: View) : BaseViewHolder<T>(itemView) {

    open val nameId: Int get() = R.id.item_name
    open val imageId: Int get() = R.id.item_image
    open val addressId: Int get() = R.id.item_address
    open val categoryIconId: Int get() = R.id.item_category_icon
    open val distanceFromUserSwitcherId: Int get() = R.id.item_distance_from_user_switcher
    open val distanceFromUserTextId: Int get() = R.id.item_distance_from_user
    open val hidePagerWhenNoPhoto: Boolean = true


    /**
     * This initializer runs in the base constructor. Getter overrides of the ids are honoured
     * here, but a subclass override of hidePagerWhenNoPhoto held in a field is still unset (false)
     * at this point.
     */
    open val itemBinder: BaseItemBinder<T> =
        BaseItemBinder<T>(itemView as ViewGroup, hidePagerWhenNoPhoto, nameId, imageId, addressId, categoryIconId, distanceFromUserSwitcherId, distanceFromUserTextId)


    override fun bind(position: Int, entity: T) {
        itemBinder.bind(entity)
    }


    /**
     * Expects a non-empty payload whose first element is a String. An empty string skips all
     * rebinding. Otherwise the distance text is updated, and the location views are updated too
     * when a last successful location is known.
     */
    override fun bindWithPayload(position: Int, item: T, payload: MutableList<Any>) {
        val distance = payload[0] as String
        if(distance.isNotEmpty()) {
            itemBinder.rebindDistanceFromUser(distance)
            val location = LastLocation.lastSuccessLocation?.location
            if(location != null) {
                itemBinder.rebindOnNewLocation(location)
            }
        }
    }



}
