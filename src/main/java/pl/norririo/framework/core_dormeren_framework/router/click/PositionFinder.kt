/*
 * Resolves map taps and positions against route segments, ignoring hidden ones. findClickedSegment
 * prunes segments by bounding box, projects the tap onto every consecutive point pair through
 * findClosestPoint, and keeps the segments within a zoom-dependent tolerance. findNearestPoint
 * instead picks the closest internal point by distanceToPoint.
 */
package pl.norririo.framework.core_dormeren_framework.router.click

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import kotlin.math.pow
import kotlin.math.sqrt

object PositionFinder {

    /**
     * Also pads each segment's bounding box in findClickedSegment; at zoom 10 the tolerance equals
     * it, and at zoom 12 it is 0.0025 degrees.
     */
    private var clickedMargin = 0.01

    // Click tolerance in degrees, shrinking as the map zooms in
    private val calculateMinDistance: (Float) -> Double = { zoom ->
        clickedMargin * 2.0.pow(10.0 - zoom)
    }

    private fun clickToleranceForZoom(
        zoom: Float,
        interpolator: (Float) -> Double = calculateMinDistance
    ): Double = interpolator(zoom)

    fun findClickedSegment(
        point: LatLng,
        segments: List<RouteSegment>,
        zoom: Float
    ): ClickedInfo {
        // Starts as the tap itself, so when no segment falls within tolerance the returned
        // closestPoint is the tap and segmentIds is empty.
        var lastResult = point
        var minDistance = clickToleranceForZoom(zoom)
        val resultSegments = mutableListOf<Int>()
        // Missing bounding corners fall back to 0.0, and a segment with fewer than two
        // currentPoints yields no pairs to test.
        segments.filter { !it.hidden }.forEach { routeSegment ->
            if (point.longitude < (routeSegment.southWest?.longitude ?: 0.0) - clickedMargin
                || point.longitude > (routeSegment.northEast?.longitude ?: 0.0) + clickedMargin
            ) return@forEach
            if (point.latitude > (routeSegment.northEast?.latitude ?: 0.0) + clickedMargin
                || point.latitude < (routeSegment.southWest?.latitude ?: 0.0) - clickedMargin
            ) return@forEach
            // Best distance within this segment; only pairs that improve on it can change the
            // result.
            var currentDistance = Double.MAX_VALUE
            for (i in 1 until routeSegment.currentPoints.size) {
                val p1 = routeSegment.currentPoints[i - 1]
                val p2 = routeSegment.currentPoints[i]
                val startPoint = LatLng(p1.latitude, p1.longitude)
                val endPoint = LatLng(p2.latitude, p2.longitude)
                var newResult = findClosestPoint(startPoint, endPoint, point)

                val dist = sqrt(
                    (newResult.latitude - point.latitude).pow(2) + (newResult.longitude - point.longitude).pow(
                        2
                    )
                )
                // A new overall best, measured as planar distance in degrees, replaces the id
                // list; an exact tie with the best so far appends this id and keeps the earlier
                // closest point.
                if (currentDistance > dist) {
                    if (dist < minDistance) {
                        resultSegments.clear()
                        resultSegments.add(routeSegment.id)
                        minDistance = dist
                    } else {
                        newResult = lastResult
                        if (dist == minDistance) {
                            resultSegments.add(routeSegment.id)
                        }
                    }
                    currentDistance = dist
                    lastResult = newResult
                }
            }
        }
        return ClickedInfo(resultSegments, lastResult)
    }

    fun findNearestPoint(point: LatLngAlt, segments: List<RouteSegment>): LatLngAlt {
        // With no visible internal points, the placeholder at latitude 0, longitude 0 is returned.
        var resultPoint: LatLngAlt = BaseLatLngAlt(0.0, 0.0)
        var minDistance = Double.MAX_VALUE
        val candidates = segments.filter { !it.hidden }
        candidates.forEach { segment ->
            segment.internalPoints.forEach { candidate ->
                val dist = point.distanceToPoint(candidate)
                if (dist < minDistance) {
                    minDistance = dist
                    resultPoint = candidate
                }
            }
        }
        return resultPoint
    }

    private fun findClosestPoint(p1: LatLng, p2: LatLng, p3: LatLng): LatLng {
        val vx = p2.latitude - p1.latitude
        val vy = p2.longitude - p1.longitude
        // A zero-length pair would divide by zero below.
        if (vx == 0.0 && vy == 0.0) return p1
        // t is the tap's projection along p1→p2, clamped to the segment ends; for example, p1
        // (0,0), p2 (0,2) and p3 (1,1) give t = 0.5 and the point (0,1).
        val t = ((p3.latitude - p1.latitude) * vx + (p3.longitude - p1.longitude) * vy) /
                (vx * vx + vy * vy)
        return when {
            t < 0 -> {
                p1
            }
            t > 1 -> {
                p2
            }
            else -> {
                LatLng(p1.latitude + t * vx, p1.longitude + t * vy)
            }

        }
    }
}
