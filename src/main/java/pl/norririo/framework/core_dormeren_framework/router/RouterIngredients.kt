package pl.norririo.framework.core_dormeren_framework.router

import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle

/**
 * What a navigation router is built from: the trail segments (with their node ids set) and the
 * styles of each segment's lines by segment id.
 */
data class RouterIngredients(
    val segments: List<RouteSegment>,
    val styleMap: Map<Int, List<SegmentStyle>>
)
