/*
 * Moves map padding, a centre cross and the overlay buttons together as the navigation and bottom
 * panels open, close or change height. The navigation methods set the top padding and slide the
 * cross to half of it. animateOnPanelHeightChange sets the bottom padding to the panel height,
 * shifts the buttons up by that height and animates the cross by half of it, reporting each frame
 * through onCrossAnimationChanged. animateOnPanelClose runs that same path with height 0.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LocationButton.LocationButton
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.view_utils_library.dip

object GlobalMapFragmentAnimator{

    val animationDuration: Duration = 300.milliseconds

    /**
     * Long form of animationDuration for setDuration; only the height-change cross animation uses
     * it, so the other animations keep the animator's default duration.
     */
    private val animationInMillis = animationDuration.toLong(DurationUnit.MILLISECONDS)

    private const val mapHeight = 240

    fun animateNavigationPanelOpened(
            mapView: ControlledMapView,
            crossImage: View
    ) {
        // The cross moves by half the top padding, so 160 dip of padding puts it 80 dip down, in
        // line with the closed state's 50 and 25.
        val openPadding = dip(160)
        mapView.mapPaddingTop = openPadding
        crossImage.animate()
            .alpha(1f)
            .translationY(openPadding/2f)
            .setInterpolator(LinearInterpolator())
            .start()
    }


    fun animateNavigationPanelClosed(
            mapView: ControlledMapView,
            crossImage: View
    ) {
        mapView.mapPaddingTop = dip(50)
        crossImage.animate()
                .alpha(1f)
                .translationY(dip(25f))
                .setInterpolator(LinearInterpolator())
                .start()
    }

    private fun dip(value: Int): Int = BaseDormerenApplication.application.dip(value)

    private fun dip(value: Float): Float = BaseDormerenApplication.application.dip(value)


    fun hideFilterButtons(poi_button: ImageButton?, trip_button: ImageButton?) {
        if(poi_button != null && trip_button != null) {
            // Visibility becomes GONE only in the end action, so the fade finishes before the
            // button leaves layout; if either button is null, neither one changes.
            poi_button.animate()
                    .alpha(0f)
                    .setInterpolator(LinearInterpolator())
                    .withEndAction {
                        poi_button.visibility = View.GONE
                    }
                    .start()

            trip_button.animate()
                .alpha(0f)
                .setInterpolator(LinearInterpolator())
                .withEndAction {
                    trip_button.visibility = View.GONE
                }
                .start()
        }
    }

    fun showFilterButtons(poi_button: ImageButton?, trip_button: ImageButton?) {
        if(poi_button != null && trip_button != null) {
            // VISIBLE is set before the fade-in because a GONE view would stay unseen while its
            // alpha rises.
            trip_button.visibility = View.VISIBLE
            trip_button.animate()
                .alpha(1f)
                .setInterpolator(LinearInterpolator())
                .start()

            poi_button.visibility = View.VISIBLE
            poi_button.animate()
                    .alpha(1f)
                    .setInterpolator(LinearInterpolator())
                    .start()
        }
    }

    fun animateOnPanelShowed(
        mapView: ControlledMapView,
        location_button: LocationButton,
        elevation_button: ImageButton,
        elevation_panel: ConstraintLayout,
        navigation_button: ImageButton,
        scale_bar: View,
        crossImage: View
    ) {
    }

    fun animateOnPanelOpen(
        mapView: ControlledMapView,
        location_button: LocationButton,
        elevation_button: ImageButton,
        elevation_panel: ConstraintLayout,
        navigation_button: ImageButton,
        scale_bar: View,
        crossImage: View
    ) {
    }


    fun animateOnPanelHidden(
        mapView: ControlledMapView,
        location_button: LocationButton,
        elevation_button: ImageButton,
        elevation_panel: ConstraintLayout,
        navigation_button: ImageButton,
        scale_bar: View,
        crossImage: View
    ) {
    }

    fun animateOnPanelClose(
        mapView: ControlledMapView,
        location_button: LocationButton,
        elevation_button: ImageButton,
        elevation_panel: ConstraintLayout,
        navigation_button: ImageButton,
        poi_button: ImageButton,
        scale_bar: View,
        crossImage: View

    ) {
        // Height 0 clears the bottom padding, returns every button to translation 0 and brings the
        // cross back to dip(25f).
        animateOnPanelHeightChange(
                0,
                mapView,
                location_button,
                elevation_button,
                elevation_panel,
                navigation_button,
                scale_bar,
                crossImage
        )
    }

    fun animateOnPanelHeightChange(
        height: Int,
        mapView: ControlledMapView,
        location_button: LocationButton,
        elevation_button: ImageButton,
        elevation_panel: ConstraintLayout,
        navigation_button: ImageButton,
        scale_bar: View,
        crossImage: View
    ) {

        // The top padding is reset on every height change, so an opened navigation padding of 160
        // dip does not persist after a resize.
        mapView.mapPaddingTop = dip(50)
        // The height is used without dip conversion, both here and as a translation, so it is
        // taken in pixels.
        mapView.mapPaddingBottom = height
        //move up buttons
        for (v in listOf<View>(
            location_button,
            navigation_button,
            elevation_button,
            elevation_panel,
            scale_bar,
        )
        ) {
            // The buttons jump at once instead of animating, so they reach their place before the
            // cross does.
            v.translationY = -height.toFloat()
        }
        // For height 400 the cross ends at -200 plus dip(25f): half of each padding. The listener
        // fires on every frame.
        crossImage.animate().alpha(1f).translationY(-(height/2f) + dip(25f)).setUpdateListener { onCrossAnimationChanged?.invoke() }
            .setInterpolator(LinearInterpolator()).setDuration(animationInMillis).start()
    }


    /* Callback when height of cross needs to be updated */
    var onCrossAnimationChanged: (() -> Unit)? = null
}
