/*
 * Binds one child category row inside an expanded parent of the category list, using only the
 * child's own data.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.view.View
import android.widget.TextView

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseChildViewHolder
import pl.dormeren.amistad.pttk.R

class CategoryChildViewHolder(itemView: View) : BaseChildViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
    override fun bind(parentPosition: Int, childPosition: Int, parent: ExpandableItemCategory, child: ItemCategory) {
        // The name comes straight from the child entity, while the icon is fetched by child id
        // through the shared image manager.
        itemView.findViewById<TextView>(R.id.category_child_name).text = child.name
        // The image manager loads asynchronously into the given ImageView, keyed by category id,
        // not by position.
        BaseDormerenApplication.imageManager
                .loadCategoryIcon(child.id, itemView.findViewById(R.id.category_child_icon))
    }
}
