/*
 * Builds a DiffUtil result between two lists of identifiable entities. Items with equal ids count
 * as the same row, and the caller's functions decide content equality and change payloads.
 */
package pl.norririo.library.lists.recyclerView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.baseEntity.IdentifiableEntity

interface AutoUpdatableAdapter {
    fun <T : IdentifiableEntity> RecyclerView.Adapter<*>.autoNotify(oldList: List<T>,
                                                                    newList: List<T>,
                                                                    compareContent: (T, T) -> Boolean,
                                                                    payloadCreator: (T, T) -> Any?): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Identity uses only equalsById, so an item that keeps its id but changes its
                // content is matched here and then checked by compareContent.
                return oldList[oldItemPosition].equalsById(newList[newItemPosition])
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return compareContent(oldList[oldItemPosition], newList[newItemPosition])
            }

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            // DiffUtil passes whatever payloadCreator returns as the change payload for items it
            // reports as changed.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
                    payloadCreator(oldList[oldItemPosition], newList[newItemPosition])
        })
    }
}
