/*
 * Binds one GpxTrip to a shared list row layout. It sets the name, a fixed GPX icon, and the
 * formatted distance and duration. It hides the subtitle, the distance-from-user views and the
 * category name, which this screen does not use. Views are looked up by id on every bind.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import library.amistad.pl.recorder.extension.toDurationStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.view_utils_library.hideView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip

class GpxTripViewHolder(
    override val containerView: View
) : BaseViewHolder<GpxTrip>(
    containerView
),
    LayoutContainer {

    override fun bind(position: Int, entity: GpxTrip) {
        with(containerView) {
            findViewById<TextView>(R.id.item_name).text = entity.name
            findViewById<TextView>(R.id.subtitle_text).hideView()
            findViewById<ImageView>(R.id.item_distance_from_user_icon).hideView()
            findViewById<TextView>(R.id.item_distance_from_user).hideView()
            findViewById<ImageView>(R.id.item_category_icon).setImageResource(R.drawable.my_gpx)
            findViewById<TextView>(R.id.item_category_name).hideView()
            // Length is multiplied by 1000 before formatting, so 2.5 becomes 2500.
            findViewById<TextView>(R.id.item_distance).text = entity.length.times(1000).toDistanceStringFormat()
            // Duration is converted to Long because the formatter is called on Long.
            findViewById<TextView>(R.id.item_duration).text = entity.duration.toLong().toDurationStringFormat()
        }
    }

}
