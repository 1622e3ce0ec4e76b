/*
 * Builds a database trip with its segments from a network trip and a code supplied by the caller.
 * Each network segment becomes a "USER" segment whose points carry zero for id, zoom and
 * segmentId. The trip's name, duration and length are copied from the network data unchanged.
 */
package pl.dormeren.amistad.pttk.userrepository

import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripWithSegmentsModel
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

fun UserTripWithSegmentsModel.Companion.from(
    trip: NetworkUserTrip,
    code: String
): UserTripWithSegmentsModel {
    val tripName = trip.data.title
    val duration = trip.data.duration
    val distance = trip.data.length

    val segmentModels = trip.data.segments.map { segment ->
        // Coordinates come as [longitude, latitude, elevation]
        val allPoints = segment.coordinates.map {
            // A null coordinate becomes 0.0, so [19.9, 50.0, null] gives latitude 50.0, longitude
            // 19.9 and elevation 0.0.
            PointModel(
                id = 0,
                latitude = it[1] ?: 0.0,
                longitude = it[0] ?: 0.0,
                elevation = it[2] ?: 0.0,
                zoom = 0,
                segmentId = 0,
            )
        }
        // Every segment takes the network trip's id as its tripId.
        SegmentWithPointsModel(
            segment = SegmentModel(id = 0, isReversed = false, zoom = 0, tripId = trip.id, type = "USER"),
            segmentPoints = allPoints
        )
    }

    // The trip's start is the first point of the first segment. With no segments, or an empty
    // first segment, it falls back to 0.0, 0.0.
    val startLat = segmentModels.firstOrNull()?.segmentPoints?.firstOrNull()?.latitude ?: 0.0
    val startLng = segmentModels.firstOrNull()?.segmentPoints?.firstOrNull()?.longitude ?: 0.0
    val items = trip.data.items.map { it.id.toInt() }
    val userTripModel = UserTripModel(
        tripName = tripName,
        id = trip.id,
        duration = duration,
        distance = distance,
        lat = startLat,
        lng = startLng,
        code = code,
        items = items
    )
    return UserTripWithSegmentsModel(
        trip = userTripModel,
        segments = segmentModels
    )
}
