/*
 * Place holder for SimpleItem that adds nothing to the abstract holder's default binding.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.dormeren_framework.entities.SimpleItem

open class BasePlaceViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {






}
