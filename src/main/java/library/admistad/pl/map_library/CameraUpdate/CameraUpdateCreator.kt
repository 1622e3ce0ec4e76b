package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.max

/**
 * Makes the app's camera moves. Subclasses may clamp zooms or pad differently.
 */
open class CameraUpdateCreator(private val maxBoundsZoom: Float = 16f) {

    open fun getCameraUpdate(zoom: Float, position: LatLng): SafeCameraUpdate =
        SafeCameraUpdate.Position(position, zoom)

    /**
     * Fits the bounds with padding pixels around; a single-point bounds gets maxBoundsZoom.
     */
    open fun getCameraUpdate(bounds: LatLngBounds, padding: Int): SafeCameraUpdate =
        if (bounds.northeast == bounds.southwest) SafeCameraUpdate.Position(bounds.center, maxBoundsZoom)
        else SafeCameraUpdate.Bounds(bounds, padding, spanZoom(bounds))

    // The zoom at which the larger side of the bounds spans about one 256-pixel world width.
    private fun spanZoom(bounds: LatLngBounds): Float {
        val longitudeSpan = abs(bounds.northeast.longitude - bounds.southwest.longitude)
        val latitudeSpan = abs(bounds.northeast.latitude - bounds.southwest.latitude)
        val span = max(longitudeSpan, latitudeSpan * 1.5).coerceAtLeast(1e-6)
        return log2(360.0 / span).toFloat().coerceIn(0f, maxBoundsZoom)
    }
}
