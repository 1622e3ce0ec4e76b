/*
 * Stores a trip's points as a map segment, with firstPoint and lastPoint swapping ends when
 * isReversed is set; the region check accepts every segment.
 */
package pl.norririo.framework.core_dormeren_framework.router.segment

import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint

data class GpxSegment(
    override val id: Int,
    override val isReversed: Boolean,
    override val zoom: Int,
    val tripId: Long,
    val segmentPoints: List<MapPoint>
) : MapSegment {

    override val points: List<MapPoint>
        get() = segmentPoints

    override val firstPoint: MapPoint
        get() = if (isReversed) points.last() else points.first()

    override val lastPoint: MapPoint
        get() = if (isReversed) points.first() else points.last()

    override fun intersectsCoordinateRegion(): Boolean {
        return true
    }

    override fun reversed(): MapSegment {
        // Builds a new segment with the points in the opposite order and the same isReversed flag.
        return GpxSegment(id, isReversed, zoom, tripId, segmentPoints.reversed())
    }
}
