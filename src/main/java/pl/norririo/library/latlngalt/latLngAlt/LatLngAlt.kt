package pl.norririo.library.latlngalt.latLngAlt

import java.util.Locale
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A geographic position in degrees with an altitude in metres. Distances are great-circle
 * (haversine) distances in metres.
 */
interface LatLngAlt : java.io.Serializable {
    val latitude: Double
    val longitude: Double
    val altitude: Double

    fun distanceToPoint(point: LatLngAlt): Double =
        calculateDistance(latitude, longitude, point.latitude, point.longitude)

    /**
     * Initial bearing from this point to [point] in degrees, 0..360 clockwise from north.
     */
    fun angleToPoint(point: LatLngAlt): Double {
        val lat1 = Math.toRadians(latitude)
        val lat2 = Math.toRadians(point.latitude)
        val dLon = Math.toRadians(point.longitude - longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        return (Math.toDegrees(atan2(y, x)) + 360) % 360
    }

    /**
     * The point of the section [first]-[second] nearest to this point (a planar projection on
     * the local scale, good for short sections). Its altitude is interpolated.
     */
    fun closestPointBetween(first: LatLngAlt, second: LatLngAlt): LatLngAlt {
        val scale = cos(Math.toRadians(latitude))
        val vx = (second.longitude - first.longitude) * scale
        val vy = second.latitude - first.latitude
        val lengthSquared = vx * vx + vy * vy
        if (lengthSquared == 0.0) return BaseLatLngAlt(first.latitude, first.longitude, first.altitude)
        val t = (((longitude - first.longitude) * scale * vx + (latitude - first.latitude) * vy) / lengthSquared)
            .coerceIn(0.0, 1.0)
        return BaseLatLngAlt(
            first.latitude + (second.latitude - first.latitude) * t,
            first.longitude + (second.longitude - first.longitude) * t,
            first.altitude + (second.altitude - first.altitude) * t
        )
    }

    fun distanceToPointBetween(first: LatLngAlt, second: LatLngAlt): Double =
        distanceToPoint(closestPointBetween(first, second))

    /**
     * The nearest point on the line through [points]; null for an empty list. For a single point
     * both indexes are 0.
     */
    fun closestPointTo(points: List<LatLngAlt>): ClosestPoint? {
        if (points.isEmpty()) return null
        if (points.size == 1) return ClosestPoint(points[0], distanceToPoint(points[0]), 0, 0)
        var best: ClosestPoint? = null
        for (i in 0 until points.lastIndex) {
            val candidate = closestPointBetween(points[i], points[i + 1])
            val distance = distanceToPoint(candidate)
            if (best == null || distance < best.distanceToRoute) {
                best = ClosestPoint(candidate, distance, i, i + 1)
            }
        }
        return best
    }

    /**
     * Degrees, minutes and seconds with hemisphere letters, e.g. 50°58'50.2"N 16°21'17.2"E.
     */
    fun toGeographicCoordinateFormat(): String =
        "${toDms(latitude, if (latitude >= 0) 'N' else 'S')} ${toDms(longitude, if (longitude >= 0) 'E' else 'W')}"

    private fun toDms(value: Double, hemisphere: Char): String {
        val tenthsOfSecond = Math.round(abs(value) * 36000)
        val degrees = tenthsOfSecond / 36000
        val minutes = tenthsOfSecond / 600 % 60
        val seconds = tenthsOfSecond % 600 / 10.0
        return String.format(Locale.US, "%d°%02d'%04.1f\"%c", degrees, minutes, seconds, hemisphere)
    }

    companion object {
        const val UNKNOWN_ALTITUDE = -10000.0
        private const val EARTH_RADIUS = 6371000.0

        fun calculateDistance(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
            val dLat = Math.toRadians(latitude2 - latitude1)
            val dLon = Math.toRadians(longitude2 - longitude1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(latitude1)) * cos(Math.toRadians(latitude2)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * EARTH_RADIUS * asin(sqrt(a.coerceIn(0.0, 1.0)))
        }

        /**
         * Length in metres of the line through [points].
         */
        fun calculateLength(points: List<LatLngAlt>): Double =
            points.zipWithNext { a, b -> a.distanceToPoint(b) }.sum()

        @JvmName("calculateListLength")
        fun List<LatLngAlt>.calculateLength(): Double = calculateLength(this)
    }
}
