/*
 * Implements GpxTripRepository on top of GpxTripDao. Before each insert it turns domain trips and
 * segments into database models, and after each query it turns results back into domain objects.
 * Single segments and lists of segments both go through SegmentWithPointsModel.fromSegment, while
 * whole trips use the toModel and toGpxTrip conversions.
 */
package pl.dormeren.amistad.pttk.userrepository.gpx

import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments
import pl.dormeren.amistad.pttk.userrepository.toGpxTrip
import pl.dormeren.amistad.pttk.userrepository.toGpxTripWithSegments
import pl.dormeren.amistad.pttk.userrepository.toModel

class RoomGpxTripRepository(private val dao: GpxTripDao) : GpxTripRepository {
	/**
	 * Throws a NullPointerException when the DAO returns null for this id, so callers must pass
	 * the id of a stored trip.
	 */
	override fun getTripWithSegments(id: Long): GpxTripWithSegments =
		dao.getGpxTripWithSegments(id)!!.toGpxTripWithSegments()

	override fun saveTrip(gpxTrip: GpxTripWithSegments): Long =
		dao.insert(gpxTrip.toModel())

	override fun saveSegment(segment: GpxSegment): Long =
		dao.insert(SegmentWithPointsModel.fromSegment(segment))

	override fun saveSegments(segments: List<GpxSegment>): List<Long> =
		dao.insertSegmentsWithPoints(segments.map {
			SegmentWithPointsModel.fromSegment(it)
		})

	/**
	 * Copies only id, name, length and duration into the model; this overload writes no segments.
	 */
	override fun saveTrip(gpxTrip: GpxTrip): Long =
		dao.insert(
			GpxTripModel(
				id = gpxTrip.id,
				name = gpxTrip.name,
				length = gpxTrip.length,
				duration = gpxTrip.duration
			)
		)

	override fun getTrips(): List<GpxTrip> =
		dao.getGpxTrips().map {
			it.toGpxTrip()
		}

	override fun removeTrip(gpxId: Long) {
		dao.removeTripCascade(gpxId)
	}

	/**
	 * Maps segments and points inline rather than through toGpxTripWithSegments, so this list and
	 * getTripWithSegments can disagree if only one mapping is changed.
	 */
	override fun getTripsWithSegments(): List<GpxTripWithSegments> =
		dao.getGpxTripsWithSegments().map {
			GpxTripWithSegments(
				gpxTrip = it.trip.toGpxTrip(),
				segments = it.segments.map { segment ->
					GpxSegment(
						id = segment.segment.id,
						isReversed = segment.segment.isReversed,
						zoom = segment.segment.zoom,
						tripId = segment.segment.tripId,
						segmentPoints = segment.segmentPoints.map { pointModel ->
							RoutePoint(
								pointModel.latitude,
								pointModel.longitude,
								pointModel.elevation,
								pointModel.zoom,
								0,
								segmentId = pointModel.segmentId
							)
						}
					)
				}
			)
		}

}
