/*
 * Converts between Android Location, LatLng and LatLngAlt points; altitude is dropped going to
 * LatLng and marked unknown when the source has none.
 */
package pl.norririo.framework.core_dormeren_framework.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

fun LatLngAlt.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * The point with an unknown altitude.
 */
fun LatLng.toLatLngAlt(): LatLngAlt = BaseLatLngAlt(latitude, longitude, LatLngAlt.UNKNOWN_ALTITUDE)

/**
 * The altitude counts only when hasAltitude reports one.
 */
fun Location.toLatLngAlt(): LatLngAlt =
    BaseLatLngAlt(latitude, longitude, if (hasAltitude()) altitude else LatLngAlt.UNKNOWN_ALTITUDE)

fun Location.getLatLng(): LatLng = LatLng(latitude, longitude)
