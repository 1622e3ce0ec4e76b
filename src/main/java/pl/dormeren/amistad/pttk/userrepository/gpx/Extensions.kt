/*
 * Converts router GPX segments and their map points into the database models that are stored. A
 * segment becomes a SegmentModel tagged as GPX. SegmentWithPointsModel pairs that SegmentModel
 * with every point, each converted through fromMapPoint. Segment ids, trip links and point order
 * carry over, while point ids are left at 0.
 */
package pl.dormeren.amistad.pttk.userrepository.gpx

import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel

/**
 * The point id is always 0 here, so no id from MapPoint is carried over.
 */
fun PointModel.Companion.fromMapPoint(mapPoint: MapPoint) =
	PointModel(
		id = 0,
		latitude = mapPoint.latitude,
		longitude = mapPoint.longitude,
		elevation = mapPoint.elevation,
		zoom = mapPoint.zoom,
		segmentId = mapPoint.segmentId
	)

/**
 * Keeps the segment's own id and tripId, so the stored row stays linked to the trip named by the
 * GpxSegment; type is always the fixed text GPX.
 */
fun SegmentModel.Companion.fromSegment(gpxSegment: GpxSegment) =
	SegmentModel(
		id = gpxSegment.id,
		isReversed = gpxSegment.isReversed,
		zoom = gpxSegment.zoom,
		tripId = gpxSegment.tripId,
		type = "GPX"
	)

fun SegmentWithPointsModel.Companion.fromSegment(gpxSegment: GpxSegment) =
	SegmentWithPointsModel(
		segment = SegmentModel.fromSegment(gpxSegment)
	).apply {
		// Assigned in apply after construction; points keep the order of gpxSegment.points, and an
		// empty list gives an empty point list.
		segmentPoints = gpxSegment.points.map {
			PointModel.fromMapPoint(it)
		}
	}
