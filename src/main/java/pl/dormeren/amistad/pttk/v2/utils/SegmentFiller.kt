package pl.dormeren.amistad.pttk.v2.utils

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment

/**
 * Each input segment only supplies an id and direction; the result holds the router's own segment
 * objects.
 */
suspend fun List<RouteSegment>.fillSegments(): List<RouteSegment> {
    val router = BaseDormerenApplication.controlledRouter.getRouter()
    val result = mutableListOf<RouteSegment>()
    forEach {
        // This throws if an id is missing from segmentMap. currentPoints is then set on the
        // router's segment itself.
        val segment = router.segmentMap[it.id]!!
        if (it.reversed) {
            segment.currentPoints = segment.rawPoints.reversed()
        } else {
            segment.currentPoints = segment.rawPoints
        }
        result.add(segment)
    }
    return result
}
