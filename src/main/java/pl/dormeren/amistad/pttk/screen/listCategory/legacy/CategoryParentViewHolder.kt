/*
 * Binds a parent category row of the expandable list, filling in a name and an icon from the
 * parent's wrapped category.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.view.View
import android.widget.TextView

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.dormeren.amistad.pttk.R

class CategoryParentViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
    override fun bind(position: Int, parent: ExpandableItemCategory) {
        // The label is taken from itemCategory.parentCategory.name, while the icon below is keyed
        // by itemCategory.id itself, so text and image come from different entities.
        itemView.findViewById<TextView>(R.id.category_parent_name).text = parent.itemCategory.parentCategory.name
        // Icon loading goes through the same shared image manager as the child rows.
        BaseDormerenApplication.imageManager
                .loadCategoryIcon(parent.itemCategory.id, itemView.findViewById(R.id.category_parent_icon))
    }
}
