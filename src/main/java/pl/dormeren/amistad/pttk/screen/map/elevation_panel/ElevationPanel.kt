/*
 * Shows the distance and angle from the user to a map location, plus an elevation reading. It also
 * draws an ElevationLine from the user's screen point to crossImage. Opening fades the panel in,
 * shows the line and swaps the button's tints, and closing reverses all three. updateLocation does
 * nothing while the panel is closed. updateElevationLine and updateElevation run regardless of the
 * open state.
 */
package pl.dormeren.amistad.pttk.screen.map.elevation_panel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.location.Location
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.extensions.toElevationStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toPreciseDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_framework.elevation.HeightCalculator
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.fadeIn
import pl.norririo.library.view_utils_library.fadeOut
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.angleToCoordinate
import pl.dormeren.amistad.pttk.screen.map.globalMap.ElevationLine

class ElevationPanel(
    private val context: Context,
    panelButton: ImageView,
    val panelView: View,
    private val elevationLine: ElevationLine,
    private val crossImage: View
) : AbstractElevationPanel(panelButton) {

    var initialized = false

    /**
     * The closed look is a white button background with a primary-coloured icon, the inverse of
     * the open look.
     */
    override fun internalClose() {
        panelView.fadeOut()
        elevationLine.visibility = View.GONE
        panelButton.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        panelButton.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    override fun internalOpen() {
        panelView.fadeIn()
        elevationLine.visibility = View.VISIBLE
        panelButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))
        panelButton.imageTintList = ColorStateList.valueOf(Color.WHITE)
    }

    /**
     * The screen point comes from the current map projection, so it goes stale whenever the camera
     * moves and must be recomputed.
     */
    fun updateElevationLine(userLocation: Location, map: GoogleMap) {
        val userLocationLatLng = LatLng(userLocation.latitude, userLocation.longitude)
        val screenPosition = map.projection.toScreenLocation(userLocationLatLng)

        elevationLine.drawLine(screenPosition, crossImage)
    }

    override fun updateLocation(location: LatLng, userLocation: Location, map: GoogleMap) {
        // While closed, neither the text nor the line is refreshed. The first call after opening
        // fills them in.
        if (!opened) return

        val userLocationLatLng = LatLng(userLocation.latitude, userLocation.longitude)
        // The bearing is truncated to an int and then subtracted from 360. For example, 90.7
        // becomes 90 and is shown as 270, while 0 is shown as 360.
        val angle = 360 - userLocationLatLng.toLatLngAlt().angleToCoordinate(location.toLatLngAlt()).toInt()

        val distance = LatLngAlt.calculateDistance(
            location.latitude,
            location.longitude,
            userLocation.latitude,
            userLocation.longitude
        )

        val locationText = panelView.findViewById<TextView>(R.id.location_text)
        // The text is the formatted distance, a space, and then the angle with a degree sign.
        locationText.text = "${distance.toPreciseDistanceStringFormat()} ${angle}°"

        val screenPosition = map.projection.toScreenLocation(userLocationLatLng)
        elevationLine.drawLine(screenPosition, crossImage)
    }

    fun updateElevation(elevation: Double) {
        // Returns without effect when the panel has no elevation_text view.
        if (panelView.findViewById<TextView>(R.id.elevation_text) != null) {
            // The UNKNOWN marker hides the label instead of printing a number.
            if (elevation == HeightCalculator.UNKNOWN) {
                panelView.findViewById<TextView>(R.id.elevation_text).visibility = View.GONE
            } else {
                panelView.findViewById<TextView>(R.id.elevation_text).visibility = View.VISIBLE
                // The value is truncated toward zero before formatting, so 1234.9 is shown as
                // 1234.
                panelView.findViewById<TextView>(R.id.elevation_text).text = elevation.toInt().toElevationStringFormat()
            }
        }
    }
}
