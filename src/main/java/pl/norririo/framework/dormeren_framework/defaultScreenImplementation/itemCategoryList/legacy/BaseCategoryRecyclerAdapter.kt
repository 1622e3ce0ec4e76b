/*
 * Adapts the expandable category list so that tapping a leaf reports a category id, while parents
 * that have children expand instead. Child rows report their own id. Parent rows with no children
 * report the parent category's id. Each tap goes to onCategoryClickListener and
 * onCategoryClickHandler, whichever are set. An optional extra "all" row can be added with
 * enableAllItemViewHolder: it gets its own view type and holder creator, and setParentList keeps
 * it in any replacement list and tracks its position.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy

import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseExpandableRecyclerAdapter
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager

open class BaseCategoryRecyclerAdapter(parentList: MutableList<ExpandableItemCategory>, viewHolderManager: ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>) : BaseExpandableRecyclerAdapter<ExpandableItemCategory, ItemCategory>(parentList, viewHolderManager) {



    /**
     * When both callbacks are set, one tap fires both, the listener first.
     */
    var onCategoryClickHandler: OnCategoryClickHandler? = null

    var onCategoryClickListener: ((Int) -> Unit)? = null


    /**
     * Parent index of the extra row. It stays -1 until enableAllItemViewHolder runs, so no row
     * gets the special type.
     */
    private var allItemPosition: Int = -1
    private val ALL_ITEM_VIEW_TYPE = 69

    private var allItemViewHolderCreator: ((parent: ViewGroup?) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>)? = null

    private var allItemObject: ExpandableItemCategory? = null

    /**
     * Appends the row object at the end of the parent list but stores allItemPosition exactly as
     * passed, so the caller passes the index where the object lands, e.g. the list size before the
     * call.
     */
    fun enableAllItemViewHolder(allItemPosition: Int, allItemObject: ExpandableItemCategory, allItemViewHolderCreator: (parent: ViewGroup?) -> BaseParentViewHolder<ExpandableItemCategory, ItemCategory>) {
        this.allItemPosition = allItemPosition
        this.allItemViewHolderCreator = allItemViewHolderCreator
        this.allItemObject = allItemObject

        parentList.add(allItemObject)
    }

    override fun getParentViewType(parentPosition: Int): Int {
        // Only the recorded position gets the special type, and only once a creator has been set.
        return if (allItemViewHolderCreator == null || allItemPosition != parentPosition) super.getParentViewType(parentPosition) else ALL_ITEM_VIEW_TYPE
    }

    /**
     * Counts the special type as a parent type, alongside whatever the base adapter accepts.
     */
    override fun isParentViewType(viewType: Int): Boolean {
        return if (viewType == ALL_ITEM_VIEW_TYPE) {
            true
        } else super.isParentViewType(viewType)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        // Copied into a local so the null check smart-casts for the call below.
        val allItemViewHolderCreator = allItemViewHolderCreator
        return if (viewType != ALL_ITEM_VIEW_TYPE || allItemViewHolderCreator == null) {
            super.onCreateParentViewHolder(parentViewGroup, viewType)
        } else allItemViewHolderCreator(parentViewGroup)

    }



    override fun onBindChildViewHolder(childViewHolder: BaseChildViewHolder<in ExpandableItemCategory, ItemCategory>, parentPosition: Int, childPosition: Int, child: ItemCategory) {
        super.onBindChildViewHolder(childViewHolder, parentPosition, childPosition, child)


        // The id is captured when the row is bound, so a rebind after the list changes installs a
        // new listener with the current id.
        val expandableItemCategory = parentList[parentPosition]

        val childCategory = expandableItemCategory.childList[childPosition]

        // With neither callback set, no click listener is attached here.
        if (onCategoryClickHandler != null || onCategoryClickListener != null) {
            childViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(childCategory.id)

                onCategoryClickHandler?.onCategoryClick(childCategory.id)

            }
        }
    }

    override fun onBindParentViewHolder(parentViewHolder: BaseParentViewHolder<ExpandableItemCategory, ItemCategory>, parentPosition: Int, parent: ExpandableItemCategory) {
        super.onBindParentViewHolder(parentViewHolder, parentPosition, parent)


        val expandableItemCategory = parentList[parentPosition]


        if (expandableItemCategory.childList.isEmpty()) {   // Ma będzie rodzicem ale nie posiada dzieci, więc jest sam leaf'em
            // For a childless parent the reported id is its wrapped parent category's id, so a
            // category with no children reports its own id.
            val parentCategoryId = expandableItemCategory.itemCategory.parentCategory.id
            parentViewHolder.itemView.setOnClickListener {
                onCategoryClickListener?.invoke(parentCategoryId)

                onCategoryClickHandler?.onCategoryClick(parentCategoryId)

            }
        } else parentViewHolder.setMainItemClickToExpand() // a recycled leaf's holder expands again
    }


    override fun setParentList(parentList: MutableList<ExpandableItemCategory>, preserveExpansionState: Boolean) {
        val allItemObject = allItemObject
        // Keeps the "all" row when the list is replaced by re-inserting it at index 0, and its
        // position follows it. Presence is checked with equals.
        if (!parentList.contains(allItemObject))
            if (allItemObject != null)
                parentList.add(0, allItemObject)
        // When no "all" row exists, allItemObject is null, nothing is inserted, and indexOf
        // returns -1, so no row gets the special type.
        allItemPosition = parentList.indexOf(allItemObject)

        super.setParentList(parentList, preserveExpansionState)
    }


}
