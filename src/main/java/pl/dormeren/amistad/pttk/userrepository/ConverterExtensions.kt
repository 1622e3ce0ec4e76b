/*
 * Converts between Room database models and repository or router types, in both directions.
 * Segments read from the database become GpxSegment objects holding RoutePoint points. Segments
 * being written are tagged with a type string. A GPX trip read back keeps only the segments tagged
 * "GPX", so the tag written in GpxTripWithSegments.toModel must match that filter.
 */
package pl.dormeren.amistad.pttk.userrepository

import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripWithSegmentsModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripModel
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip

/**
 * Renames database fields to domain ones: tripName to name, lat and lng to latitude and longitude,
 * distance to length, and items to itemIds.
 */
fun UserTripModel.toUserTrip() = UserTrip(
    name = tripName,
    code = code,
    latitude = lat,
    longitude = lng,
    tripId = id,
    length = distance,
    duration = duration,
    itemIds = items
)

/**
 * Every segment read from the database is returned as a GpxSegment, whatever its stored type.
 */
fun SegmentWithPointsModel.toMapSegment(): MapSegment {
    return toGpxSegment()
}

fun SegmentWithPointsModel.toGpxSegment(): GpxSegment {
    return GpxSegment(
        segmentPoints = segmentPoints.map { it.toMapPoint() },
        isReversed = segment.isReversed,
        zoom = segment.zoom,
        tripId = segment.tripId,
        id = segment.id,
    )
}

/**
 * The trip id and type come from the caller rather than the segment, so the stored row is tied to
 * whichever trip is passed, while each point keeps its own segmentId.
 */
fun MapSegment.toSegmentWithPointsModel(tripId: Long, type: String): SegmentWithPointsModel {
    val pointModels = points.map { it.toPointModel() }

    return SegmentWithPointsModel(
        segment = SegmentModel(
            isReversed = isReversed,
            zoom = zoom,
            tripId = tripId,
            type = type,
            id = id,
        ),
        segmentPoints = pointModels
    )
}

fun MapPoint.toPointModel() = PointModel(
    id = id,
    latitude = latitude,
    longitude = longitude,
    elevation = elevation,
    zoom = zoom,
    segmentId = segmentId
)

fun PointModel.toMapPoint(): MapPoint = RoutePoint(
    latitude = latitude,
    longitude = longitude,
    elevation = elevation,
    zoom = zoom,
    segmentId = segmentId,
    id = id,
)

fun GpxTripModel.toGpxTrip() = GpxTrip(
    id = id,
    name = name,
    length = length,
    duration = duration
)

fun GpxTrip.toModel() = GpxTripModel(
    id = id,
    name = name,
    length = length,
    duration = duration
)

/**
 * Segments of any other type, such as "USER", are dropped, so a trip holding only such segments
 * yields an empty list.
 */
fun GpxTripWithSegmentsModel.toGpxTripWithSegments() = GpxTripWithSegments(
    gpxTrip = trip.toGpxTrip(),
    segments = segments.filter { it.segment.type == "GPX" }.map { it.toGpxSegment() }
)

fun GpxTripWithSegments.toModel(): GpxTripWithSegmentsModel {
    // The trip's id is converted to Long and given to every segment as its tripId.
    val trip = gpxTrip.toModel()

    return GpxTripWithSegmentsModel(
        trip = trip,
        segments = segments.map { it.toSegmentWithPointsModel(trip.id.toLong(), "GPX") }
    )
}
