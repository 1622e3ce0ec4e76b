/*
 * Supplies the rows of the category grid from a single row_category layout. Every item reports
 * view type 0, so createViewHolder ignores viewType. Each bound row shows only the parent
 * category: its name, and an icon that the application's image manager loads by the category id.
 * Child categories are not drawn in the row; the fragment uses them only to decide what a click
 * does.
 */
package pl.dormeren.amistad.pttk.screen.listCategory.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.row_category.view.*

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.view_utils_library.layoutInflater
import pl.dormeren.amistad.pttk.R

class CategoryListViewHolderManager(val context: Context) : ViewHolderManager<ItemCategoryWithChilds>() {

    override fun createViewHolder(viewType: Int, parent: ViewGroup): BaseViewHolder<ItemCategoryWithChilds> {
        return CategoryViewHolder(context.layoutInflater.inflate(R.layout.row_category, parent, false))
    }

    /**
     * Constant 0 means one view type for all positions.
     */
    override fun getType(item: ItemCategoryWithChilds, position: Int): Int {
        return 0
    }

    class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategoryWithChilds>(itemView) {
        /**
         * Called on each bind, so recycled rows get their text and icon replaced for the new
         * entity.
         */
        override fun bind(position: Int, entity: ItemCategoryWithChilds) {

            itemView.category_name.text = entity.parentCategory.name
            BaseDormerenApplication.imageManager.loadCategoryIcon(entity.parentCategory.id, itemView.category_icon)
        }
    }
}
