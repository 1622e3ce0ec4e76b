package pl.norririo.framework.core_dormeren_framework.router

import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.types.RouteNodeType
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * A junction of the route graph at point: segments are the segments that start or end here.
 * distance, previous and type are the working state of a route search.
 */
class RouteNode(val point: LatLngAlt, val id: Int) {

    val segments: MutableList<RouteSegment> = mutableListOf()

    var distance: Double = Double.MAX_VALUE
    var previous: RouteNode? = null
    var type: RouteNodeType = RouteNodeType.NORMAL

    /**
     * The visible segment joining this node and node (the lightest when there are several), looked
     * for among both nodes' segments and then segments; null when they are not neighbours.
     */
    fun segmentToNode(node: RouteNode, segments: List<RouteSegment>): RouteSegment? =
        (this.segments + node.segments + segments)
            .filter { !it.hidden && joins(it, node) }
            .minByOrNull { it.weight }

    private fun joins(segment: RouteSegment, node: RouteNode) =
        (segment.startNode === this && segment.endNode === node) ||
                (segment.startNode === node && segment.endNode === this)
}
