/*
 * Holds one stretch of a route graph between start and end nodes, with its points, bounding
 * corners and a weight that starts at the distance. Points live in two lists: internalPoints, used
 * for the end points, distances and splitting, and currentPoints, exposed through points;
 * setPoints fills both. splitInPoint finds the nearest stretch with closestSubSegmentIndexToPoint
 * and cuts there into two halves that meet at a new middle node, sharing the weight by length.
 */
package pl.norririo.framework.core_dormeren_framework.router.segment

import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.router.RouteNode
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

data class RouteSegment(
    var endNode: RouteNode? = null,
    var middleNode: RouteNode? = null,
    var startNode: RouteNode? = null,
    override val id: Int,
    var northEast: LatLng? = null,
    var southWest: LatLng? = null,
    var color: Int = 0,
    var distance: Double = 0.0,
    override var zoom: Int = 0,
    var reversed: Boolean = false
) : Entity(id), MapSegment {

    override val isReversed: Boolean
        get() = reversed

    override val firstPoint: MapPoint
        get() = firstRoutePoint

    override val lastPoint: MapPoint
        get() = lastRoutePoint

    var endNodeId = 0
    var startNodeId = 0

    var hidden = false

    /**
     * Set once from the constructor distance; splitInPoint overwrites it on the halves with a
     * share of this segment's weight.
     */
    var weight = distance

    //All points of the segment
    internal var internalPoints = mutableListOf<RoutePoint>()

    //Currently set points
    var currentPoints: List<RoutePoint> = mutableListOf()

    /**
     * The setter casts without checking, so callers must pass RoutePoint elements; it goes through
     * setPoints so both lists change together.
     */
    override var points: List<MapPoint>
        get() = currentPoints
        @Suppress("UNCHECKED_CAST")
        set(value) = setPoints(value as List<RoutePoint>)

    val rawPoints: List<RoutePoint>
        get() = internalPoints

    /**
     * Throws on an empty point list; with reversed set the ends swap, so the first point comes
     * from the tail.
     */
    val firstRoutePoint: RoutePoint
        get() = if (reversed) internalPoints.last() else internalPoints.first()

    val lastRoutePoint: RoutePoint
        get() = if (reversed) internalPoints.first() else internalPoints.last()

    @JvmName("setRoutePoints")
    fun setPoints(routePoints: List<RoutePoint>) {
        // internalPoints gets its own mutable copy while currentPoints keeps the caller's list, so
        // later edits to one do not reach the other.
        internalPoints = routePoints.toMutableList()
        currentPoints = routePoints
    }

    override fun intersectsCoordinateRegion(): Boolean {
        // Returns false when the north-east corner lies south or west of the south-west corner; a
        // missing corner counts as 0.0 on both axes.
        return when {
            (northEast?.longitude ?: 0.0) < (southWest?.longitude ?: 0.0) -> false
            (northEast?.latitude ?: 0.0) < (southWest?.latitude ?: 0.0) -> false
            (southWest?.longitude ?: 0.0) > (northEast?.longitude ?: 0.0) -> false
            (southWest?.latitude ?: 0.0) > (northEast?.latitude ?: 0.0) -> false
            else -> true
        }
    }

    override fun reversed(): MapSegment {
        // copy() carries only constructor properties, so hidden, the node ids and weight (reset to
        // distance) start fresh in the copy; the reversed flag is kept and the point order
        // flipped.
        return this.copy().also { it.setPoints(currentPoints.reversed()) }
    }

    fun distanceToPoint(point: LatLngAlt): Double {
        return closestPoint(point)?.distanceToPoint(point) ?: 0.0
    }

    private fun closestPoint(point: LatLngAlt): LatLngAlt? {
        return point.closestPointTo(internalPoints)?.point
    }

    fun splitInPoint(point: LatLngAlt): RouteNode {
        // Needs at least two points: the index names the end of the nearest stretch, so it and the
        // point before it bound the cut; with fewer points the index is 0 and reading index -1
        // throws.
        val closestSubSegmentIndex = closestSubSegmentIndexToPoint(point)
        val subSegmentEnd = internalPoints[closestSubSegmentIndex]
        val subSegmentStart = internalPoints[closestSubSegmentIndex - 1]
        val splitPoint = point.closestPointBetween(subSegmentEnd, subSegmentStart)

        middleNode = RouteNode(splitPoint, id = -1)

        val segment1 = RouteSegment(id = -1)
        val segment2 = RouteSegment(id = -2)

        segment1.startNode = this.startNode
        segment2.startNode = this.middleNode
        segment1.endNode = this.middleNode
        segment2.endNode = this.endNode

        var previousPoint: LatLngAlt? = null

        val middlePoint =
            RoutePoint(splitPoint.latitude, splitPoint.longitude, internalPoints[closestSubSegmentIndex].elevation, id = -1)

        // The split point starts the second half and is appended last to the first half (after
        // the loop below), so both halves meet there.
        segment2.internalPoints.add(middlePoint)

        // Example: points P0 to P3 with nearest stretch P1-P2 give index 2; the first half is P0,
        // P1, split and the second split, P2, P3, with lengths P0-P1 plus P1-split and P2-P3 plus
        // split-P2.
        var distance1 = 0.0
        var distance2 = 0.0
        internalPoints.forEachIndexed { i, routePoint ->
            if (i < closestSubSegmentIndex) {
                segment1.internalPoints.add(routePoint)
                previousPoint?.let { distance1 += routePoint.distanceToPoint(it) }
            }
            if (i >= closestSubSegmentIndex) {
                segment2.internalPoints.add(routePoint)
                if (i > closestSubSegmentIndex)
                    previousPoint?.let {
                        distance2 += routePoint.distanceToPoint(
                            BaseLatLngAlt(it.latitude, it.longitude, it.altitude)
                        )
                    }
            }
            previousPoint = routePoint
        }

        segment1.internalPoints.add(middlePoint)

        distance1 += splitPoint.distanceToPoint(internalPoints[closestSubSegmentIndex - 1])
        distance2 += splitPoint.distanceToPoint(internalPoints[closestSubSegmentIndex])

        val totalDistance = distance1 + distance2
        // Weights follow the length shares: a weight of 100 with lengths 30 and 10 gives 75 and
        // 25; a zero total length leaves both halves at 0.
        val ratio1 = if (totalDistance != 0.0) distance1 / totalDistance else 0.0
        val ratio2 = if (totalDistance != 0.0) distance2 / totalDistance else 0.0

        segment1.weight = this.weight * ratio1
        segment2.weight = this.weight * ratio2

        segment1.currentPoints = segment1.internalPoints
        segment2.currentPoints = segment2.internalPoints

        // The new node links both halves, while this segment keeps its own points and gains the
        // node as middleNode.
        this.middleNode?.segments?.add(segment1)
        this.middleNode?.segments?.add(segment2)

        return this.middleNode!!
    }

    /**
     * Returns the index of the end point of the nearest stretch between consecutive points; -1
     * marks no distance found yet, ties keep the earlier stretch, and fewer than two points give
     * 0.
     */
    fun closestSubSegmentIndexToPoint(point: LatLngAlt): Int {
        var leastDistance = -1.0
        var leastDistanceIndex = 0

        var previousPoint: LatLngAlt? = null

        internalPoints.forEachIndexed { i, routePoint ->
            previousPoint?.let {
                val distance = point.distanceToPointBetween(routePoint, it)
                if (distance < leastDistance || leastDistance < 0) {
                    leastDistance = distance
                    leastDistanceIndex = i
                }
            }
            previousPoint = routePoint
        }
        return leastDistanceIndex
    }

    /**
     * Only id counts, so a reversed copy or one with other points still equals the original.
     */
    override fun equals(other: Any?): Boolean {
        return other is RouteSegment && id == other.id
    }

    override fun hashCode(): Int {
        // Like equals, the id alone.
        return id
    }
}
