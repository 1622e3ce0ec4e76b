/*
 * Precomputes running totals of distance, climb and drop along a list of points, then answers
 * queries about a position near the route. The init block fills three parallel lists with one
 * entry per point. The query methods look those lists up by the left or right index in a
 * ClosestPoint and add straight-line legs between that position and the route. Every query indexes
 * these lists, so on an empty route each one throws.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import pl.norririo.library.latlngalt.latLngAlt.ClosestPoint
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

class Route(
    val points: List<LatLngAlt>
) {
    /**
     * Running sums indexed like points: entry i holds the total from points[0] up to points[i], so
     * entry 0 is always 0.
     */
    private var ascents = listOf<Double>()

    private var descents = listOf<Double>()

    private var distances = listOf<Double>()

    /**
     * Whole-route totals, equal to the last entries of the running lists, or 0 when there are
     * fewer than two points.
     */
    var ascent: Double = 0.0

    var descent: Double = 0.0

    var distance: Double = 0.0

    init {
        // Cumulative distance, descent and ascent from the route start up to each point
        val distances = mutableListOf<Double>()
        val descents = mutableListOf<Double>()
        val ascents = mutableListOf<Double>()
        var distance = 0.0
        var ascent = 0.0
        var descent = 0.0
        (0 until points.size).forEach { index ->
            distances.add(distance)
            descents.add(descent)
            ascents.add(ascent)
            if (index < points.size - 1) {
                val first = points[index]
                val second = points[index + 1]
                val distToSecond = first.distanceToPoint(second)
                distance += distToSecond
                // Equal altitudes fall to the else branch and add 0 ascent. Altitudes 100, 120,
                // 110 give ascents [0, 20, 20] and descents [0, 0, 10].
                if (first.altitude > second.altitude) {
                    descent += (first.altitude - second.altitude)
                } else {
                    ascent += (second.altitude - first.altitude)
                }
            }
        }
        this.distances = distances
        this.distance = distance
        this.ascent = ascent
        this.descent = descent
        this.ascents = ascents
        this.descents = descents
    }

    fun descentToStart(closestPoint: ClosestPoint): Distance {
        return ascents[closestPoint.closestLeftIndex].meters
    }

    fun ascentToStart(closestPoint: ClosestPoint): Distance {
        return descents[closestPoint.closestLeftIndex].meters
    }

    /**
     * The remaining amount is the final running sum minus the sum at the right index; with running
     * values [0, 0, 10] and right index 1, this gives 10.
     */
    fun descentToEnd(closestPoint: ClosestPoint): Distance {
        return (descents[ascents.lastIndex] - descents[closestPoint.closestRightIndex]).meters
    }

    /**
     * Same subtraction on the climb sums: with [0, 20, 20] and right index 1, this gives 0.
     */
    fun ascentToEnd(closestPoint: ClosestPoint): Distance {
        return (ascents[ascents.lastIndex] - ascents[closestPoint.closestRightIndex]).meters
    }

    /**
     * Adds three parts: the offset from the route, the running distance up to the left point, and
     * the leg from closestPoint.point back to that point.
     */
    fun distanceToStart(closestPoint: ClosestPoint): Distance {
        return (closestPoint.distanceToRoute + distances[closestPoint.closestLeftIndex] + closestPoint.point.distanceToPoint(
            points[closestPoint.closestLeftIndex]
        )).meters
    }

    /**
     * Mirrors distanceToStart on the far side: the running distance left after the right point,
     * plus the leg from closestPoint.point to that point.
     */
    fun distanceToEnd(closestPoint: ClosestPoint): Distance {
        return (closestPoint.distanceToRoute + (distances[distances.lastIndex] - distances[closestPoint.closestRightIndex]) + closestPoint.point.distanceToPoint(
            points[closestPoint.closestRightIndex]
        )).meters
    }

}
