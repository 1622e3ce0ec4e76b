/*
 * Supplies the expandable category list with its row view holders: every parent is reported as
 * type 0 and every child as type 1, and each kind is built by inflating its own row layout.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.model.Parent
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.norririo.library.lists.recyclerView.expandable.ExpandableViewHolderManager
import pl.dormeren.amistad.pttk.R

class CategoryViewHolderManager(layoutInflater: LayoutInflater) :
        ExpandableViewHolderManager<ExpandableItemCategory, ItemCategory>(layoutInflater) {

    /**
     * Every child gets the same type whatever its position or data, so all children share one
     * holder kind separate from parents.
     */
    override fun getChildType(parentPosition: Int, childPosition: Int, child: ItemCategory): Int {
        return 1
    }

    override fun getParentType(parentPosition: Int, parent: Parent<ItemCategory>): Int {
        return 0
    }

    override fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<ExpandableItemCategory, ItemCategory> {
        // viewType is not consulted, so every parent row uses the parent layout; attachToRoot
        // false leaves attaching the row to the RecyclerView.
        val view = layoutInflater.inflate(R.layout.row_category_parent, parent, false)
        return CategoryParentViewHolder(view)
    }

    override fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<ExpandableItemCategory, ItemCategory> {
        val view = layoutInflater.inflate(R.layout.row_category_child, parent, false)
        return CategoryChildViewHolder(view)
    }
}
