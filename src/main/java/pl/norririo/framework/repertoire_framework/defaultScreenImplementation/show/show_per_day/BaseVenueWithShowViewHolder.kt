/*
 * Fills a row for one venue show time. A BaseShowBinder binds the show, and the start hour and
 * venue name go into views found by id.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.show_per_day

import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.VenueWithShow
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

open class BaseVenueWithShowViewHolder(itemView: View) : BaseViewHolder<VenueWithShow>(itemView){
    protected val showBinder: BaseShowBinder = BaseShowBinder(itemView)

    override fun bind(position: Int, entity: VenueWithShow) {
        showBinder.bind(entity.show)
        // If the layout has no R.id.hour or R.id.place view, findViewById returns null and that
        // text is skipped. A null time sets the hour text to null.
        itemView.findViewById<TextView>(R.id.hour)?.text =
            entity.venueShowTime.time?.toDefaultString(SimpleDateFormat("HH:mm"))
        itemView.findViewById<TextView>(R.id.place)?.text = entity.venueShowTime.venueName
    }
}
