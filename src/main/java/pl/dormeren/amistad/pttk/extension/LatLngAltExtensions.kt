/*
 * Computes the initial great-circle bearing from this coordinate to another, using private helpers
 * to convert between degrees and radians.
 */
package pl.dormeren.amistad.pttk.extension

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

fun LatLngAlt.angleToCoordinate(position: LatLngAlt): Double {
    val long2 = position.longitude.toRadians()
    val lat2 = position.latitude.toRadians()
    val long1 = longitude.toRadians()
    val lat1 = latitude.toRadians()

    val dLon = long2 - long1

    val y = sin(dLon) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)

    val brng = atan2(y, x).toDegrees()

    // atan2 gives -180..180, and the modulo maps this to 0..360. Subtracting from 360 reverses the
    // direction, so due east (90) returns 270 and due north returns 360.
    return 360.0 - (brng + 360) % 360
}

private fun Double.toDegrees() = this * 180.0 / PI

private fun Double.toRadians() = this * PI / 180.0
