/*
 * Supplies the GPX parser with factories that turn each parsed coordinate triple into a RoutePoint
 * and each collected point list into a GpxSegment tied to a trip.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx.parser

import pl.norririo.framework.core_dormeren_framework.gpx.BaseGpxParser
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment

class DocumentGpxParser : BaseGpxParser<GpxSegment, RoutePoint>() {

    override fun createPoint(
        pointsIndex: Int,
        latitude: Double,
        longitude: Double,
        elevation: Double
    ): RoutePoint = RoutePoint(latitude, longitude, elevation, 0, 0)

    override fun createSegment(
        tripId: Int,
        segmentPoints: MutableList<RoutePoint>,
        color: Int
    ): GpxSegment {
        // The trip id arrives as an Int and is widened to Long for the segment.
        return GpxSegment(0, false, 0, tripId.toLong(), segmentPoints)
    }
}
