/*
 * Binds one trip row in the list. The shared trip binder fills the standard fields; this holder
 * then restyles the distance text, turns the distance icon from the user's last known location
 * towards the trip, and adds the category name, the category icon and a subtitle loaded in the
 * background. Because holders are reused across rows, each bind cancels the previous subtitle job
 * before starting its own. The subtitle view stays hidden until that job returns text on the main
 * dispatcher.
 */
package pl.dormeren.amistad.pttk.screen.trip_list

import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.getLatLng
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.framework.dormeren_framework.binder.BaseItemBinder
import pl.norririo.framework.dormeren_framework.binder.BaseTripBinder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.view_utils_library.textColor
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.angleToCoordinate
import pl.dormeren.amistad.pttk.extension.getSubtitleAndLoadIfNeeded
import pl.dormeren.amistad.pttk.view.CategoryIconProvider

class PttkItemViewHolder(itemView: View) : BaseTripViewHolder(itemView) {
    override val itemBinder: BaseItemBinder<SimpleTrip> = object : BaseTripBinder<SimpleTrip>(itemView) {

        override fun customizeDistanceFromUser(textView: TextView) {
            super.customizeDistanceFromUser(textView)
            // The colour is read through the application context. The size is in sp, the unit
            // TextView uses for a plain float.
            textView.textColor = ContextCompat.getColor(BaseDormerenApplication.application, R.color.baseFontColor)
            textView.textSize = 10f
        }

        override fun setDistanceFromUser(
            distanceFromUserTextView: TextView?,
            distanceFromUserTextViewSwitcher: TextSwitcher?,
            entity: SimpleTrip,
        ) {
            super.setDistanceFromUser(distanceFromUserTextView, distanceFromUserTextViewSwitcher, entity)

            // If either the last successful fix or the trip position is missing, the rotation is
            // not changed, so the icon keeps its current angle.
            val userPositionLatLng = LastLocation.lastSuccessLocation?.location?.getLatLng()

            val entityLatLng = entity.position

            if (entityLatLng != null && userPositionLatLng != null) {
                // Both points are converted to LatLngAlt because angleToCoordinate is defined on
                // that type.
                val angleToCoordinate = userPositionLatLng.toLatLngAlt().angleToCoordinate(
                    entityLatLng.toLatLngAlt(),
                )

                // Turn the distance icon towards the item
                itemView.findViewById<ImageView>(R.id.item_distance_from_user_icon).rotation = angleToCoordinate.toFloat()
            }
        }
    }

    /**
     * The subtitle load of the trip bound last; a new bind cancels it.
     */
    private var subtitleJob: Job? = null

    override fun bind(position: Int, entity: SimpleTrip) {
        super.bind(position, entity)

        val itemCategoryKey = entity.customAttributes[ItemCategoryTable.Translation.NAME]
        val subtitleText = itemView.findViewById<TextView>(R.id.subtitle_text)
        // The subtitle stays hidden until its text is loaded, and the previous item's load is
        // cancelled. This stops a reused row from showing the previous item's subtitle.
        subtitleText.visibility = View.GONE

        subtitleJob?.cancel()
        // The job runs in GlobalScope, so the only thing that cancels it here is the cancel call
        // on this holder's next bind.
        subtitleJob = GlobalScope.launch {
            val subtitle = entity.getSubtitleAndLoadIfNeeded()

            // View changes happen on the main dispatcher. An empty subtitle keeps the view hidden.
            withContext(DispatcherProvider.main) {
                if (subtitle.isNotEmpty()) {
                    itemView.findViewById<TextView>(R.id.subtitle_text).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.subtitle_text).text = subtitle
                } else {
                    itemView.findViewById<TextView>(R.id.subtitle_text).visibility = View.GONE
                }
            }
        }

        // The category translation stored by PttkTripConverter is shown only if it is a String.
        // Any other value, or none, sets null text, which a TextView shows as empty.
        itemView.findViewById<TextView>(R.id.item_category_name).text = itemCategoryKey as? String
        itemView.findViewById<CategoryIconProvider>(R.id.pttk_category_icon).createForItem(entity)
    }
}
