/*
 * Describes the outcome of picking a point. Success holds the coordinate and a display text, which
 * defaults to geographic coordinate format, and it acts as a LatLngAlt with unknown altitude.
 * Failure holds a ready-to-show message.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator

import com.google.android.gms.maps.model.LatLng

import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

sealed class PointCreatorResult {
    class Success(
        val latLng: LatLng,
        val textRepresentation: String = latLng.toLatLngAlt().toGeographicCoordinateFormat()
    ) : PointCreatorResult(), LatLngAlt {
        override val latitude: Double
            get() = latLng.latitude
        override val longitude: Double
            get() = latLng.longitude
        override val altitude: Double
            get() = LatLngAlt.UNKNOWN_ALTITUDE
    }
    class Failure(val errorMessage: String) : PointCreatorResult()
}
