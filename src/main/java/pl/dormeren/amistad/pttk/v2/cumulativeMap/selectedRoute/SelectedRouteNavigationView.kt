/*
 * Custom layout that shows live navigation state: a status text, an optional icon, distance
 * progress and speed. init inflates the layout and attaches it to this view. bindNavigation makes
 * the view visible and subscribes to a stream of NavigationMessage, rewriting the four child views
 * on each emission. The caller owns the returned Disposable, and updates continue until it is
 * disposed.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.norririo.library.view_utils_library.showView
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R

class SelectedRouteNavigationView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    init {
        val layoutInflater = getLayoutInflater()
        layoutInflater.inflate(R.layout.selected_route_navigation_view, this, true)
    }

    fun bindNavigation(
        navigationEmitter: Observable<NavigationMessage>
    ): Disposable {
        showView()
        // Fills the navigation_distance template with the current distance and the total distance,
        // each formatted by toDistanceStringFormat.
        val getDistanceText = { currentDistance: Double, totalDistance: Double ->
            context.getString(
                R.string.navigation_distance,
                currentDistance.toDistanceStringFormat(),
                totalDistance.toDistanceStringFormat()
            )
        }
        // toInt truncates rather than rounds, so a speed of 12.9 is shown as "12 km/h".
        val getSpeedText = { currentSpeed: Double -> "${currentSpeed.toInt()} km/h" }
        return navigationEmitter.subscribeOrThrow {
            findViewById<AppCompatTextView>(R.id.navigation_state_text).text = it.statusText
            // If a message has no imageResource, the image from an earlier message stays on
            // screen.
            it.imageResource?.let { imageRes ->
                findViewById<ImageView>(R.id.navigation_state_image).setImageResource(imageRes)
            }
            // The child views are looked up again on every message instead of once. They must
            // exist in selected_route_navigation_view.
            findViewById<TextView>(R.id.navigation_state_distance).text = getDistanceText(
                it.currentDistance,
                it.totalDistance
            )
            findViewById<TextView>(R.id.navigation_state_speed).text = getSpeedText(it.currentSpeed)
        }
    }
}
