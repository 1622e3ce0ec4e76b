/*
 * Declares storage for GPX trips: reading trips with or without their segments, saving a bare
 * trip, a trip with segments or individual segments, and removing a trip by id.
 */
package pl.dormeren.amistad.pttk.userrepository.gpx

import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments

interface GpxTripRepository {
	fun getTrips(): List<GpxTrip>
	fun getTripsWithSegments(): List<GpxTripWithSegments>
	fun getTripWithSegments(id: Long): GpxTripWithSegments
	fun saveTrip(gpxTrip: GpxTrip): Long
	fun saveTrip(gpxTrip: GpxTripWithSegments): Long
	fun saveSegments(segments: List<GpxSegment>): List<Long>
	fun saveSegment(segment: GpxSegment): Long
	fun removeTrip(gpxId: Long)
}
