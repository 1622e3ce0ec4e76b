/*
 * Contract for segments: id, zoom, ordered points, end points that follow the reversal flag, a
 * region check and a reversed copy.
 */
package pl.norririo.framework.core_dormeren_framework.router.segment

import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint

interface MapSegment {
    val id: Int

    val points: List<MapPoint>

    val zoom: Int

    val firstPoint: MapPoint
    val lastPoint: MapPoint

    fun intersectsCoordinateRegion(): Boolean
    val isReversed: Boolean
    fun reversed(): MapSegment
}
