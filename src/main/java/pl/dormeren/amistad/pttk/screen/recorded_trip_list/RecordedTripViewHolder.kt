/*
 * Binds one recorded trip row. After the base binding, it sets the start date, shows the distance
 * and direction from the last known location to the trip's position, and shows a visibility icon
 * when the feature flag allows it. Each if/else pair either shows or hides its views, so a
 * recycled row keeps nothing from the trip bound to it before.
 */
package pl.dormeren.amistad.pttk.screen.recorded_trip_list

import android.view.View
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_recorded_route.view.*
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.viewHolder.BaseTripViewHolder
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.creationDate
import pl.dormeren.amistad.pttk.pttkSpecificFiles.isVisible
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.norririo.library.location_provider_library.location.LastLocation

class RecordedTripViewHolder(override val containerView: View):
    BaseTripViewHolder(containerView),
    LayoutContainer {

    override fun bind(position: Int, entity: SimpleTrip) {
        super.bind(position, entity)

        containerView.recorder_route_date_start.text = entity.creationDate

        (LastLocation.lastSuccessLocation?.location?.toLatLngAlt() to entity.position?.toLatLngAlt())
            .let { (currentLocation, itemLocation) ->
                if(currentLocation != null && itemLocation != null) {
                    // Distance and direction appear only when both the last successful location
                    // and the trip's position are known. If either is null, both views are hidden.
                    containerView.item_distance_from_user_icon.showView()
                    containerView.item_distance_from_user.showView()
                    containerView.item_distance_from_user.text = currentLocation.distanceToPoint(itemLocation).toDistanceStringFormat()
                    // The arrow icon is rotated by the value angleToPoint gives from the user's
                    // position to the trip.
                    containerView.item_distance_from_user_icon.rotation = currentLocation.angleToPoint(itemLocation).toFloat()
                }
                else {
                    containerView.item_distance_from_user_icon.hideView()
                    containerView.item_distance_from_user.hideView()
                }
            }
        // When recordedRouteVisibilityEnabled is off, the visibility icon is hidden and
        // entity.isVisible is not read.
        if (FeatureFlags.recordedRouteVisibilityEnabled) {
            containerView.recorded_trip_visibility.showView()
            val icon = if (entity.isVisible) {
                R.drawable.ic_visible
            } else {
                R.drawable.ic_invisible
            }
            containerView.recorded_trip_visibility.setImageResource(icon)
        } else {
            containerView.recorded_trip_visibility.hideView()
        }


    }
}
