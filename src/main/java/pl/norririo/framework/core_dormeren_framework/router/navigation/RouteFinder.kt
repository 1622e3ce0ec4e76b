package pl.norririo.framework.core_dormeren_framework.router.navigation

import java.util.ArrayList

import pl.norririo.framework.core_dormeren_framework.router.RouteNode
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.click.PositionFinder
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.types.RouteNodeType
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Finds route in given segments for given location points
 *
 * @param segments list of segments the route is searched in
 */
class RouteFinder(private val segments: List<RouteSegment>) {
    private val positionFinder = PositionFinder

    // Searches mark nodes and split segments in place, so parts of a plan searched at once take turns.
    @Synchronized
    fun findRoute(start: LatLngAlt, destination: LatLngAlt): Route? {
        var route: Route? = null
        if (segments.isNotEmpty()) {
            // The set drops nodes shared by neighbouring segments. Null middle nodes are filtered
            // out before the search.
            val nodes: MutableSet<RouteNode?> = mutableSetOf()
            for (segment in segments) {
                // Weights are reset to distance on every call, so values from an earlier run do
                // not carry over.
                segment.weight = segment.distance
                nodes.add(segment.startNode)
                nodes.add(segment.endNode)
                nodes.add(segment.middleNode)
            }
            //project start and end pins on nearest walk polylines
            val startProjection = positionFinder.findNearestPoint(start, segments)
            val destinationProjection = positionFinder.findNearestPoint(destination, segments)
            //find segment closest to start and end pins
            val startSegment = segmentClosestToLocation(startProjection)
            val destinationSegment = segmentClosestToLocation(destinationProjection)
            // These are cleared before splitting and again after the search, so on these segments
            // a middle node never outlives one findRoute call.
            startSegment.middleNode = null
            destinationSegment.middleNode = null
            //different segments
            if (startSegment.id != destinationSegment.id) {
                //new node from projection point
                val startProjectionNode = startSegment.splitInPoint(startProjection)
                val destinationProjectionNode = destinationSegment.splitInPoint(destinationProjection)
                route = findRouteFromNodeToNode(nodes.filterNotNull(), startProjectionNode, destinationProjectionNode)
                startSegment.middleNode = null
                destinationSegment.middleNode = null
            } //start and destination in the same segment
            else {
                route = findRouteInTheSameSegment(startSegment, startProjection, destinationProjection)
            }
        }
        return route
    }

    //find route from node to node (shortest path search over the segment graph)
    private fun findRouteFromNodeToNode(
        nodes: List<RouteNode>,
        startNode: RouteNode,
        destinationNode: RouteNode
    ): Route? {
        // This is Dijkstra with a linear scan for the nearest open node, O(n²) in the node count.
        // The start and destination nodes may be missing from nodes, so they are set up separately
        // below.
        for (node in nodes) {
            node.distance = Double.MAX_VALUE
            node.previous = null
            node.type = RouteNodeType.NORMAL
        }
        startNode.distance = 0.0
        startNode.type = RouteNodeType.START
        destinationNode.distance = Double.MAX_VALUE
        destinationNode.type = RouteNodeType.FINISH
        val path: MutableList<RouteNode> = mutableListOf()
        path.add(startNode)
        var finish = 0
        // Only NORMAL nodes are queued, so START is never re-queued and FINISH is never expanded.
        // A node sits in path at most once, so each is expanded once.
        while (!path.isEmpty()) {
            var u: RouteNode? = null
            for (candidate in path) {
                if (u == null || candidate.distance < u.distance) {
                    u = candidate
                }
            }
            path.remove(u)
            if (u != null) {
                for (segment in u.segments) {
                    if (segment.hidden) {
                        continue
                    }
                    val v = oppositeTo(segment, u.id)
                    if (v != null) {
                        val weight: Double = weightFromNode(segment, u)
                        val distUv: Double = u.distance + weight
                        if (distUv < v.distance) {
                            v.distance = distUv
                            v.previous = u
                            if (v.type == RouteNodeType.NORMAL && v !in path) {
                                path.add(v)
                            }
                        }
                        // This counts every edge examined into FINISH, improving or not. Once the
                        // count matches the destination's segment count, the search stops early.
                        // It stays 0 when the destination is unreachable, which gives null.
                        if (v.type === RouteNodeType.FINISH) {
                            finish++
                        }
                    }
                }
            }
            if (finish == destinationNode.segments.size) {
                break
            }
        }
        if (finish > 0) {
            path.clear()
            // The walk follows previous links back from the destination, so path runs destination
            // to start and the loop below reads it backwards.
            var current: RouteNode? = destinationNode
            while (current != null) {
                path.add(current)
                current = current.previous
            }
            val route: MutableList<RoutePoint> = mutableListOf()
            for (m in path.size - 1 downTo 1) {
                val u = path[m]
                val v = path[m - 1]
                val between = u.segmentToNode(v, segments)
                if (between != null) {
                    //omit last point (usually it is the first in next segment, also it repeats)
                    // Copies, so the marks below stay off the segments' own points.
                    val points = ArrayList(pointsFromNodeToNode(between, u).map { it.copy() })
                    if (m > 1 && points.size > 1) {
                        points.removeAt(points.size - 1)
                    }
                    // Every segment after the first begins at a junction. Route later overwrites
                    // the first and last points with START and FINISH.
                    if (m < path.size - 1) {
                        points.first().type = RoutePointType.CROSS
                    }
                    route.addAll(points)
                }
            }
            return Route.from(route)
        }
        return null
    }

    /**
     * Finds route in the same segment (points in same path),
     * calculates more accurate by pathPart than projection on path.
     *
     * @param start Point with start of route.
     * @param destination Point with end of route.
     * @return constructed Route object.
     */
    fun findRouteInTrip(start: LatLngAlt, destination: LatLngAlt): Route? {
        // Both ends use the segment nearest to start, so destination is taken to lie on that same
        // segment.
        val segment = segmentClosestToLocation(start)
        return findRouteInTheSameSegment(segment, start, destination)
    }

    private fun findRouteInTheSameSegment(
        segment: RouteSegment,
        start: LatLngAlt,
        destination: LatLngAlt
    ): Route? {
        // Each index points at the end of the nearest sub-segment and must be at least 1, because
        // index - 1 is read.
        val startIndex = segment.closestSubSegmentIndexToPoint(start)
        val destinationIndex = segment.closestSubSegmentIndexToPoint(destination)
        val startLastWalkPoint = segment.rawPoints[startIndex]
        val startPreviousWalkPoint = segment.rawPoints[startIndex - 1]
        val destinationLastWalkPoint = segment.rawPoints[destinationIndex]
        val destinationPreviousWalkPoint = segment.rawPoints[destinationIndex - 1]

        val startProjection =
            start.closestPointBetween(startLastWalkPoint, startPreviousWalkPoint)
        val destinationProjection =
            destination.closestPointBetween(destinationLastWalkPoint, destinationPreviousWalkPoint)
        val route: MutableList<RoutePoint> = mutableListOf()
        val projPoint = RoutePoint(latitude = startProjection.latitude, longitude = startProjection.longitude, id = -1)
        route.add(projPoint)
        // Going forward, start 2 and destination 5 give points 2, 3, 4. Going backward, start 5
        // and destination 2 give 4, 3, 2. Equal indices (one sub-segment) give none. The projection
        // points bracket them, with id -1 and no elevation.
        val forward = destinationIndex > startIndex
        var start = if (forward) startIndex else startIndex - 1
        val finish = if (forward) destinationIndex - 1 else destinationIndex
        val direction = if (start < finish) 1 else -1
        if (startIndex != destinationIndex) {
            while (start != finish) {
                route.add(segment.rawPoints[start])
                start += direction
            }
            route.add(segment.rawPoints[finish])
        }
        route.add(RoutePoint(latitude = destinationProjection.latitude, longitude = destinationProjection.longitude, id = -1))
        return Route.from(route)
    }

    private fun segmentClosestToLocation(location: LatLngAlt): RouteSegment {
        // Hidden segments are skipped, and segmentIndex refers to this filtered list. This throws
        // when every segment is hidden. Ties keep the first segment, and -1 marks that no distance
        // has been seen yet.
        val includedSegments = segments.filter { !it.hidden }
        var segmentIndex = 0
        var minDistance = -1.0
        includedSegments.forEachIndexed { i, segment ->
            val distance = segment.distanceToPoint(location)
            if (distance < minDistance || minDistance < 0) {
                minDistance = distance
                segmentIndex = i
            }

        }

        return includedSegments[segmentIndex]
    }

    /**
     * With a middle node set, the segment leads only to that node, and from the middle node itself
     * it leads nowhere.
     */
    private fun oppositeTo(segment: RouteSegment, nodeId: Int): RouteNode? {
        return if (segment.middleNode != null) (
                if (segment.middleNode?.id != nodeId)
                    segment.middleNode
                else
                    null
                )
        else
            if (segment.startNode?.id == nodeId) {
                segment.endNode
            } else if (segment.endNode?.id == nodeId) {
                segment.startNode
            } else {
                null
            }
    }

    /**
     * With a middle node set, this uses the weight of the part between it and node, falling back
     * to the whole segment's weight.
     */
    private fun weightFromNode(segment: RouteSegment, node: RouteNode): Double {
        return if (segment.middleNode == null) segment.weight else segment.middleNode!!.segmentToNode(
            node,
            segments
        )?.weight ?: segment.weight
    }

    private fun pointsFromNodeToNode(segment: RouteSegment, node: RouteNode): List<RoutePoint> {
        return if (segment.startNode?.id == node.id)
            segment.rawPoints
        else
            segment.rawPoints.reversed()
    }

}
