/*
 * Fills a list row with a Show by handing all field binding to a BaseShowBinder, created once per
 * holder over the row view.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.list

import android.view.View
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

open class BaseShowViewHolder(itemView: View) : BaseViewHolder<Show>(itemView) {

    protected val showBinder: BaseShowBinder = BaseShowBinder(itemView)

    override fun bind(position: Int, entity: Show) {
        showBinder.bind(entity)
    }

}
