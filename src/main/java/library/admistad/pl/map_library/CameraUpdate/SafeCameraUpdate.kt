package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * A camera move kept as plain values, so it can be made before the map exists and compared with
 * equals. It becomes a real CameraUpdate only when applied to a map, where a bounds update that
 * the map can't fit yet (view not laid out) falls back to the bounds' centre at fallbackZoom.
 */
sealed class SafeCameraUpdate {

    data class Position(val position: LatLng, val zoom: Float) : SafeCameraUpdate()

    data class Bounds(val bounds: LatLngBounds, val padding: Int, val fallbackZoom: Float) : SafeCameraUpdate()

    internal fun apply(map: GoogleMap, animated: Boolean) {
        val update = try {
            when (this) {
                is Position -> CameraUpdateFactory.newLatLngZoom(position, zoom)
                is Bounds -> CameraUpdateFactory.newLatLngBounds(bounds, padding)
            }
        } catch (e: IllegalStateException) {
            null
        }
        try {
            if (update != null) {
                if (animated) map.animateCamera(update) else map.moveCamera(update)
                return
            }
        } catch (e: IllegalStateException) {
            // The map has no size yet for a bounds update.
        }
        if (this is Bounds) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, fallbackZoom))
        }
    }
}

fun GoogleMap.safeUpdate(cameraUpdate: SafeCameraUpdate, animated: Boolean) = cameraUpdate.apply(this, animated)

@JvmName("safeUpdateOn")
fun safeUpdate(map: GoogleMap, cameraUpdate: SafeCameraUpdate, animated: Boolean) = cameraUpdate.apply(map, animated)

fun GoogleMap.getZoom(): Float = cameraPosition.zoom
