/*
 * Shows a selected route as a header with ascent, descent, distance and estimated duration, plus
 * two route-point panels for the start and the end whose content depends on where the user is.
 * render fills the header, draws the panels once from the last cached location, then redraws them
 * on each successful location fix. When the feature flag is on and the user is within 50 m of the
 * route, the panels show distance, climb and estimated time along the route from the closest
 * point; otherwise they show straight-line distance to the start and end. For recorded routes, a
 * second job follows the stored route to show and toggle its visibility; each job property cancels
 * the job it replaces.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.github.coneys.coroutineLocation.provider.observeLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.github.coneys.coroutineLocation.state.LocationState as CoroutineLocationState
import kotlin.math.ceil
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlin.time.minutes
import kotlinx.android.synthetic.main.selected_route_info_view.view.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import library.amistad.pl.recorder.RouteRecorder
import pl.norririo.framework.core_dormeren_framework.extensions.toDurationStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.ClosestPoint
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.observeLocation.LocationRequests
import pl.dormeren.amistad.pttk.screen.map.tripPanel.RoutePointView
import pl.dormeren.amistad.pttk.screen.map.tripPanel.RoutePointViewModel
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.legend.SelectedRouteLegendDialogFragment
import pl.dormeren.amistad.pttk.view.CategoryIconProvider

@FlowPreview
@ExperimentalCoroutinesApi
@ExperimentalTime
class SelectedRouteInfoView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Inflates the layout with attachToRoot true, so the synthetic view references below resolve
     * to children of this view; the A and B icons are set once here, not on each render.
     */
    init {
        layoutInflater.inflate(R.layout.selected_route_info_view, this, true)
        pk_1_route_point.pointIcon(Photo.Resource(R.drawable.point_a_reversed))
        pk_2_route_point.pointIcon(Photo.Resource(R.drawable.point_b_reversed))
    }

    // Replacing the job cancels the previous location observation
    private var locationJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    // Replacing the job cancels the previous route's visibility observation
    private var visibilityJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    /**
     * Order matters: the header goes first, then the panels are drawn from the cached last
     * successful location, which may be null, and only then does the live observation start, while
     * the lifecycle is at least CREATED.
     */
    fun render(selectedRoute: SelectedRoute, lifecycleScope: LifecycleCoroutineScope, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        renderHeader(selectedRoute, lifecycleScope)
        val userLocation = LastLocation.lastSuccessLocation?.location?.toLatLngAlt()
        renderRouteViewPoints(selectedRoute, userLocation, navigationClickListener)
        lifecycleScope.launchWhenCreated {
            locationJob = observeLocation(
                locationRequest = LocationRequests.slowLocationRequest,
                coroutinePermissions = CoroutinePermissions.instance
            ) { state ->
                if (state is CoroutineLocationState.Success) {
                    // Only Success states cause a redraw; any other location state leaves the last
                    // rendering on screen.
                    val userLocation = state.location.toLatLngAlt()
                    renderRouteViewPoints(selectedRoute, userLocation, navigationClickListener)
                }
            }
        }
    }

    private fun renderHeader(selectedRoute: SelectedRoute, lifecycleScope: LifecycleCoroutineScope) {
        selected_route_color_image.createForSelectedRoute(selectedRoute)
        selected_route_category_name.text = selectedRoute.getCategoryName(context)
        trip_panel_up.text = selectedRoute.route.ascent.meters.toStringKmMetres()
        trip_panel_down.text = selectedRoute.route.descent.meters.toStringKmMetres()
        trip_duration_text.text = selectedRoute.duration.toDurationStringFormat()
        trip_panel_distance.text = selectedRoute.distance.toStringKmMetres()
        // A duration value of zero hides both the duration text and its icon rather than showing a
        // zero time.
        val isDurationVisible = selectedRoute.duration.value != 0.toLong()

        trip_duration_text.setVisibilityBoolean(isDurationVisible)
        trip_duration_icon.setVisibilityBoolean(isDurationVisible)

        // The legend button is shown only for Database routes.
        val infoVisibility = (selectedRoute is SelectedRoute.Database)
        additional_info.setVisibilityBoolean(infoVisibility)
        // Runs on every render, so it replaces visibilityJob and cancels the observation for any
        // previously shown route.
        setupVisibilityIcon(selectedRoute, lifecycleScope)
        setupAdditionalInfoView()
    }

    private fun setupAdditionalInfoView() {
        additional_info.onClick {
            val dialog = SelectedRouteLegendDialogFragment()
            // The view's context must be a FragmentActivity; with any other context this cast
            // throws.
            dialog.show((context as FragmentActivity).supportFragmentManager, "")
        }
    }


    /**
     * An empty point list hides both panels and leaves the distance-to-route text unchanged. A
     * non-empty list requires start and end to be non-null, since the !! below throws otherwise.
     */
    internal fun renderRouteViewPoints(selectedRoute: SelectedRoute, userLocation: LatLngAlt?, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        if (selectedRoute.points.isEmpty()) {
            pk_1_route_point.hideView()
            pk_2_route_point.hideView()
        } else {
            pk_1_route_point.showView()
            pk_2_route_point.showView()

            val closestPointToUser = closestPointTo(selectedRoute, userLocation)

            // The 50 m threshold matches the on-trail range in renderDistanceFromRouteInfo. For
            // example, a user 30 m from the route gets along-route figures, while a user 120 m
            // away gets straight-line distances.
            if (FeatureFlags.enableCalculationByRouteWhenUserIsClose && closestPointToUser != null && closestPointToUser.distanceToRoute < 50.0) {
                renderCloseToStart(selectedRoute, closestPointToUser, navigationClickListener)
                renderCloseToEnd(selectedRoute, closestPointToUser, navigationClickListener)
            } else {
                // Null when no location is known, so the away panels are drawn without a distance.
                val distanceToUserFromStart = userLocation?.distanceToPoint(selectedRoute.start!!)
                renderAwayFromStart(selectedRoute, distanceToUserFromStart, selectedRoute.start!!, navigationClickListener)
                val distanceToUserFromEnd = userLocation?.distanceToPoint(selectedRoute.end!!)
                renderAwayFromEnd(selectedRoute, distanceToUserFromEnd, selectedRoute.end!!, navigationClickListener)
            }
            // Runs in both branches, so the distance text is refreshed on every redraw.
            renderDistanceFromRouteInfo(closestPointToUser)
        }
    }

    private fun renderDistanceFromRouteInfo(closestPointToUser: ClosestPoint?) {
        if (closestPointToUser != null) {
            val distanceToRoute = closestPointToUser.distanceToRoute.meters
            distance_to_route_info.showView()
            when {
                // Both ranges are inclusive, so exactly 50.0 m matches the on-trail case first.
                // For example, 750 m shows the message with the formatted distance, and anything
                // above 2000 m hides the text.
                closestPointToUser.distanceToRoute in 0.0..50.0 -> {
                    distance_to_route_info.text = context.getString(R.string.you_are_on_trail)
                }
                closestPointToUser.distanceToRoute in 50.0..2000.0 -> {
                    distance_to_route_info.text = context.getString(R.string.msg_distance_to_closest_point, distanceToRoute.toStringKmMetres())
                }
                else -> {
                    distance_to_route_info.hideView()
                }
            }
        } else {
            distance_to_route_info.hideView()
        }
    }


    private fun renderCloseToStart(selectedRoute: SelectedRoute, closestPointToUser: ClosestPoint, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        // Distance, ascent and descent are measured along the route between the closest point and
        // the start, not in a straight line.
        val distanceToStart = selectedRoute.route.distanceToStart(closestPointToUser)
        val ascentToStart = selectedRoute.route.ascentToStart(closestPointToUser)
        val descentToStart = selectedRoute.route.descentToStart(closestPointToUser)
        val title = selectedRoute.subtitle?.firstPart
        val duration = calculateDuration(selectedRoute, distanceToStart, ascentToStart, descentToStart)
        val routePointViewModel = RoutePointViewModel.CloseToRoute(
            distanceToOnRoute = distanceToStart,
            denivelationUp = ascentToStart,
            denivelationDown = descentToStart,
            duration = duration,
            navigationPoint = selectedRoute.start!!,
            name = title
        )
        pk_1_route_point.render(routePointViewModel, navigationClickListener)
    }

    private fun renderCloseToEnd(selectedRoute: SelectedRoute, closestPointToUser: ClosestPoint, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        val distanceToEnd = selectedRoute.route.distanceToEnd(closestPointToUser)
        val ascentToEnd = selectedRoute.route.ascentToEnd(closestPointToUser)
        val descentToEnd = selectedRoute.route.descentToEnd(closestPointToUser)
        // The end panel takes its name from the second part of the subtitle, and the start panel
        // takes its name from the first part.
        val title = selectedRoute.subtitle?.secondPart
        val duration = calculateDuration(selectedRoute, distanceToEnd, ascentToEnd, descentToEnd)
        val routePointViewModel = RoutePointViewModel.CloseToRoute(
            distanceToOnRoute = distanceToEnd,
            denivelationUp = ascentToEnd,
            denivelationDown = descentToEnd,
            duration = duration,
            navigationPoint = selectedRoute.end!!,
            name = title
        )
        pk_2_route_point.render(routePointViewModel, navigationClickListener)
    }

    private fun renderAwayFromStart(selectedRoute: SelectedRoute, userAwayDistance: Double?, startPoint: LatLngAlt, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        val title = selectedRoute.subtitle?.firstPart
        // Away panels carry only a name, a straight-line distance and a navigation target; they
        // have no climb or duration.
        val routePointViewModel = RoutePointViewModel.AwayFromRoute(
            name = title,
            distanceToPoint = userAwayDistance,
            navigationPoint = startPoint
        )
        pk_1_route_point.render(routePointViewModel, navigationClickListener)
    }

    private fun renderAwayFromEnd(selectedRoute: SelectedRoute, userAwayDistance: Double?, endPoint: LatLngAlt, navigationClickListener: (Pair<LatLngAlt, String?>) -> (Unit)) {
        val title = selectedRoute.subtitle?.secondPart
        val routePointViewModel = RoutePointViewModel.AwayFromRoute(
            name = title,
            distanceToPoint = userAwayDistance,
            navigationPoint = endPoint
        )
        pk_2_route_point.render(routePointViewModel, navigationClickListener)
    }

    /**
     * Returns null when no location is known, and that null leads to away rendering and a hidden
     * distance text.
     */
    private fun closestPointTo(selectedRoute: SelectedRoute, latLngAlt: LatLngAlt?): ClosestPoint? {
        return if (latLngAlt != null) {
            latLngAlt.closestPointTo(selectedRoute.points)
        } else {
            null
        }
    }

    private fun calculateDuration(selectedRoute: SelectedRoute, distanceToOnRoute: Distance, denivelationUp: Distance, denivelationDown: Distance): Duration {
        // Database routes that are not PEDESTRIAN get a zero duration instead of a walking
        // estimate.
        return if (selectedRoute is SelectedRoute.Database && selectedRoute.type != SelectedRoute.Database.Type.PEDESTRIAN) {
            0.minutes
        } else {
            // The estimate allows 15 min per km, 1 min per 10 m of ascent and 1 min per 20 m of
            // descent. For example, 4 km with 200 m up and 100 m down gives 60 + 20 + 5 = 85 min.
            val duration = distanceToOnRoute.inKilometers * 15 + denivelationUp.inMeters * 0.1 + denivelationDown.inMeters * 0.05
            roundUpDuration(duration.minutes)
        }
    }

    private fun roundUpDuration(duration: Duration): Duration {
        // Anything over 180 minutes rounds up to a multiple of 15 minutes, and anything else to a
        // multiple of 5. For example, 183.2 min becomes 15 × ceil(12.21) = 195 min, 87 min becomes
        // 90, and exactly 180 stays 180.
        val roundFor = when {
            duration.inMinutes > 180 -> 15.0 //round up to a multiple of 15 minutes
            else -> 5.0  //round up to a multiple of 5 minutes
        }
        return (roundFor * ceil((duration.inMinutes / roundFor))).minutes
    }

    @ExperimentalTime
    @FlowPreview
    private fun setupVisibilityIcon(selectedRoute: SelectedRoute, lifecycleScope: LifecycleCoroutineScope) {
        // The icon is shown only when the route is Recorded and the feature flag is on; otherwise
        // the else branch hides it.
        if (selectedRoute is SelectedRoute.Recorded && FeatureFlags.recordedRouteVisibilityEnabled) {
            visibility_icon.showView()
            val repo = RouteRecorder.repository
            // Assigning the new job cancels any earlier visibility observation through the
            // property setter.
            visibilityJob = lifecycleScope.launchWhenCreated {
                repo.observeRouteCoroutines(selectedRoute.id.toLong()).collect { route ->
                    visibility_icon.onClick {
                        lifecycleScope.launchWhenCreated {
                            val updatedRoute = route.copy(visible = !route.visible)
                            repo.updateCoroutines(updatedRoute)
                        }
                    }
                    if (route.visible)
                        visibility_icon.setImageResource(R.drawable.ic_visible)
                    else
                        visibility_icon.setImageResource(R.drawable.ic_invisible)
                }
            }
        } else {
            // Setting null cancels any observation left over from a recorded route shown earlier.
            visibilityJob = null
            visibility_icon.hideView()
        }
    }


}
