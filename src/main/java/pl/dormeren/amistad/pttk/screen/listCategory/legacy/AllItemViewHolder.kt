/*
 * Binds the fixed "all categories" parent row of the expandable category list, showing the same
 * text and icon whatever parent it is given.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.legacy

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.lists.recyclerView.expandable.BaseParentViewHolder
import pl.dormeren.amistad.pttk.R

class AllItemViewHolder(itemView: View) : BaseParentViewHolder<ExpandableItemCategory, ItemCategory>(itemView) {
    /**
     * Ignores both position and parent, so every row bound here looks identical; the label is read
     * through the application object rather than the view's context.
     */
    override fun bind(position: Int, parent: ExpandableItemCategory) {
        itemView.findViewById<TextView>(R.id.category_parent_name).text =
                BaseDormerenApplication.application.getString(R.string.all)

        itemView.findViewById<ImageView>(R.id.category_parent_icon).setImageResource(R.drawable.ic_all_category)
    }
}
