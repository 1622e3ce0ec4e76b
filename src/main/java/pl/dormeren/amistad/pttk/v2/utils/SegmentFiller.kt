package pl.dormeren.amistad.pttk.v2.utils

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment

/**
 * Each input segment only supplies an id and direction; the result holds a copy of the router's
 * segment for each entry, so an id listed twice (out and back) keeps each entry's direction.
 */
suspend fun List<RouteSegment>.fillSegments(): List<RouteSegment> {
    val router = BaseDormerenApplication.controlledRouter.getRouter()
    val result = mutableListOf<RouteSegment>()
    forEach {
        // This throws if an id is missing from segmentMap. currentPoints is then set on the copy,
        // not on the router's segment.
        val routerSegment = router.segmentMap[it.id]!!
        val segment = routerSegment.copy().also { copy -> copy.setPoints(routerSegment.rawPoints) }
        if (it.reversed) {
            segment.currentPoints = segment.rawPoints.reversed()
        } else {
            segment.currentPoints = segment.rawPoints
        }
        result.add(segment)
    }
    return result
}
