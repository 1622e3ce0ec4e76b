/*
 * Holder that uses a binder supplied by the caller in place of the default one, keeping the
 * abstract holder's binding logic.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder

import android.view.View

import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

class BaseItemViewHolder<T : AbstractSimpleItem>(override val itemBinder: BaseItemBinder<T>, itemView: View)
    : AbstractItemViewHolder<T>(itemView)
