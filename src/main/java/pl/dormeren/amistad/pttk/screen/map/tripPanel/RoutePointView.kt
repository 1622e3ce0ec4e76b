/*
 * Shows one point on a route: its name, an icon, a navigation button, and either on-route figures
 * or a straight-line distance. Which of these appears depends on the RoutePointViewModel subtype.
 * render wires the button, sets the shared name, then dispatches to a private overload. Each
 * overload shows its own fields and hides the other subtype's, so a view rebound to a different
 * subtype keeps no stale text. pointIcon is called separately from render.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Locale
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toDurationStringFormat
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units_library.time.Minute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R

/**
 * The context is asserted non-null with !!, so passing null throws during construction.
 */
class RoutePointView(context: Context?, attributeSet: AttributeSet?) :
    ConstraintLayout(context!!, attributeSet) {

    init {
        // Inflates the layout into this view with attachToRoot set to true, which lets the
        // findViewById calls below find the child views.
        layoutInflater.inflate(R.layout.route_point_view, this, true)
    }

    fun render(
        routePointViewModel: RoutePointViewModel,
        navigationClickListener: (Pair<LatLngAlt, String?>) -> Unit
    ) {
        // The lambda captures the model passed to this call, so a tap sends that model's
        // navigation point and name.
        findViewById<ImageButton>(R.id.pk_navigation_button).onClick {
            navigationClickListener(routePointViewModel.navigationPoint to routePointViewModel.name)
        }
        baseRender(routePointViewModel)
        // Each subtype resolves to the private overload whose parameter type matches it.
        when (routePointViewModel) {
            is RoutePointViewModel.AwayFromRoute -> render(
                routePointViewModel
            )
            is RoutePointViewModel.CloseToRoute -> render(
                routePointViewModel
            )
        }
    }

    private fun baseRender(routePointViewModel: RoutePointViewModel) {
        // A null or blank name hides the label; the text is still assigned either way.
        findViewById<TextView>(R.id.pk_name).setVisibilityBoolean(!routePointViewModel.name.isNullOrBlank())
        findViewById<TextView>(R.id.pk_name).text = routePointViewModel.name
    }

    fun pointIcon(photo: Photo) {
        photo.load(this).loadInto(findViewById<ImageView>(R.id.pk_icon))
    }

    private fun render(routePointViewModel: RoutePointViewModel.CloseToRoute) {
        findViewById<AppCompatTextView>(R.id.pk_distance_to).hideView()
        findViewById<TextView>(R.id.pk_distance_to_on_route).showView()
        findViewById<TextView>(R.id.pk_denivelation_up).showView()
        findViewById<TextView>(R.id.pk_denivelation_down).showView()
        // The duration label is hidden when the value is exactly zero minutes.
        findViewById<TextView>(R.id.pk_duration).setVisibilityBoolean(routePointViewModel.duration.inMinutes != 0.0)

        findViewById<TextView>(R.id.pk_distance_to_on_route).text = routePointViewModel.distanceToOnRoute.toStringKmMetres()
        findViewById<TextView>(R.id.pk_denivelation_up).text = routePointViewModel.denivelationUp.toStringKmMetres()
        findViewById<TextView>(R.id.pk_denivelation_down).text = routePointViewModel.denivelationDown.toStringKmMetres()
        // toLong truncates inMinutes, so 90.7 minutes is formatted as 90.
        findViewById<TextView>(R.id.pk_duration).text = Minute(routePointViewModel.duration.inMinutes.toLong()).toDurationStringFormat()
    }

    private fun render(routePointViewModel: RoutePointViewModel.AwayFromRoute) {
        findViewById<AppCompatTextView>(R.id.pk_distance_to).showView()
        val text = buildString {
            // A non-null distance is formatted and followed by the lowercased straight-line label;
            // null shows the unknown-distance string instead.
            if (routePointViewModel.distanceToPoint != null) {
                append(routePointViewModel.distanceToPoint.toDistanceStringFormat())
                append(" ")
                append(context.getString(R.string.in_straight_line).lowercase(Locale.getDefault()))
            } else {
                append(context.getString(R.string.unknown_distance))
            }
        }
        findViewById<AppCompatTextView>(R.id.pk_distance_to).text = text


        // Hides every field the CloseToRoute overload shows, so a reused view keeps none of those
        // values.
        findViewById<TextView>(R.id.pk_distance_to_on_route).hideView()
        findViewById<TextView>(R.id.pk_denivelation_up).hideView()
        findViewById<TextView>(R.id.pk_denivelation_down).hideView()
        findViewById<TextView>(R.id.pk_duration).hideView()

    }
}
