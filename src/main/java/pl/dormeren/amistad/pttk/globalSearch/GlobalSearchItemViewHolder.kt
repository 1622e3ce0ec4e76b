package pl.dormeren.amistad.pttk.globalSearch

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.disposables.Disposable
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.dormeren.amistad.pttk.R

open class GlobalSearchItemViewHolder(itemView: View) : BaseViewHolder<GlobalSearchModel>(itemView) {
    /**
     * The icon download of the entity bound last; a new bind disposes of it.
     */
    private var iconDisposable: Disposable? = null

    override fun bind(position: Int, entity: GlobalSearchModel) {
        itemView.findViewById<TextView>(R.id.global_item_name).text = entity.name
        // Errors are ignored, so a failed load leaves the icon view as it was. An earlier
        // entity's download is disposed of, so its icon never lands on this reused row.
        iconDisposable?.dispose()
        iconDisposable = entity.loadIcon().subscribe({
            itemView.findViewById<ImageView>(R.id.global_category_icon).setImageDrawable(it)
        }, {})
    }
}
