/*
 * Trip list holder that swaps in a trip-specific binder.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.binder.BaseTripBinder
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip

open class BaseTripViewHolder(itemView: View) : AbstractItemViewHolder<SimpleTrip>(itemView) {


    /**
     * Lazy, so the BaseTripBinder is created on first access rather than during construction.
     */
    override val itemBinder: BaseItemBinder<SimpleTrip> by lazy {
        BaseTripBinder(itemView)
    }





}
