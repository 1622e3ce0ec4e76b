package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * A list of items where an item whose only change is its distance from the user is rebound with
 * the new distance text as payload (AbstractItemViewHolder switches just that text).
 */
open class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(viewHolderManager: ViewHolderManager<T>) :
    AutoNotifyRecyclerAdapter<T>(viewHolderManager) {

    /**
     * The context of the list the adapter is attached to.
     */
    lateinit var context: Context
        private set

    override val compareContent: (T, T) -> Boolean = { old, new -> old == new }

    override val payloadCreator: (T, T) -> Any? = { old, new ->
        val newDistance = distanceOf(new)
        if (newDistance != distanceOf(old) && old == withDistanceOf(new, old)) newDistance else null
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
    }

    private fun distanceOf(item: T): String? = when (item) {
        is SimpleItem -> item.distance
        is SimpleTrip -> item.distance
        else -> null
    }

    /**
     * [item] with the distance of [other], to tell whether anything else differs.
     */
    private fun withDistanceOf(item: T, other: T): Any? = when {
        item is SimpleItem && other is SimpleItem -> item.copy(distance = other.distance, numberDistance = other.numberDistance)
        item is SimpleTrip && other is SimpleTrip -> item.copy(distance = other.distance, numberDistance = other.numberDistance)
        else -> null
    }
}
