package pl.norririo.framework.core_dormeren_framework.router.style

import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment

/**
 * What to draw on the map: bare segments, or navigation segments with their styles by segment id.
 */
sealed class DrawIngredient {
    abstract val segments: List<RouteSegment>

    data class Basic(override val segments: List<RouteSegment>) : DrawIngredient()

    data class Navigation(
        override val segments: List<RouteSegment>,
        val segmentStyleMap: Map<Int, List<SegmentStyle>>
    ) : DrawIngredient()
}
