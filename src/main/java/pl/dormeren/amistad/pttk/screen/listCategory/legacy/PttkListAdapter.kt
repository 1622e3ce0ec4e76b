/*
 * Extends the base category adapter so that tapping a parent category with no children flips that
 * parent's check flag and binds its row again.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.BaseCategoryRecyclerAdapter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

class PttkListAdapter(parentList: MutableList<ExpandableItemCategory>,
                      viewHolderManager:ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>):
        BaseCategoryRecyclerAdapter(parentList, viewHolderManager) {

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)
        // The parent is read from parentList by position instead of through the parent argument,
        // and the click listener below captures both that object and this position.
        val clickedParent = parentList[parentPosition]
        // Only childless parents get a click listener here, so parents with children are not
        // toggled by this code.
        if (clickedParent.childList.isEmpty()) {
            parentViewHolder.itemView.setOnClickListener {
                clickedParent.parentCheck = !clickedParent.parentCheck
                // Notifying the same position makes the adapter bind this parent again, so the row
                // can reflect the flipped parentCheck value.
                this@PttkListAdapter.notifyParentChanged(parentPosition)
            }
        }
    }
}
