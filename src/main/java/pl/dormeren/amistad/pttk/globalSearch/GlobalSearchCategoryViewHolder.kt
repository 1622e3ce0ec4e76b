/*
 * Row holder for category search results. bind sets nothing, so the row shows its inflated layout
 * unchanged.
 */
package pl.dormeren.amistad.pttk.globalSearch

import android.view.View
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

open class GlobalSearchCategoryViewHolder(itemView: View) : BaseViewHolder<GlobalSearchModel>(itemView){
    override fun bind(position: Int, entity: GlobalSearchModel) {
    }
}
