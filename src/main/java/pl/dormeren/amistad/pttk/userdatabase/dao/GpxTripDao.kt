/*
 * Room access for GPX trips, whose segments sit in the shared segment table tagged "GPX". An
 * insert writes the trip, stamps its generated id on each segment, then writes the segments and
 * points in one transaction. Removal deletes the trip and its segments.
 */
package pl.dormeren.amistad.pttk.userdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripWithSegmentsModel

@Dao
interface GpxTripDao: SegmentDao {

    @Transaction
    @Query("SELECT * FROM gpxTrips where id = :id")
    fun getGpxTripWithSegments(id: Long): GpxTripWithSegmentsModel?

    @Transaction
    @Query("SELECT * FROM gpxTrips")
    fun getGpxTripsWithSegments(): List<GpxTripWithSegmentsModel>

    @Query("SELECT * FROM gpxTrips")
    fun getGpxTrips(): List<GpxTripModel>

    @Insert
    fun insert(gpxTrip: GpxTripModel): Long

    @Transaction
    fun insert(gpxTrip: GpxTripWithSegmentsModel): Long {
        val tripId = insert(gpxTrip.trip)
        // The tripId is only known once the trip insert returns.
        gpxTrip.segments.forEach { segment -> segment.segment.tripId = tripId }
        insertSegmentsWithPoints(gpxTrip.segments)
        return tripId
    }

    @Query("DELETE FROM gpxTrips WHERE id = :id")
    fun removeGpx(id: Long)

    @Transaction
    fun removeTripCascade(gpxId: Long) {
        removeGpx(gpxId)
        // Segments have no foreign key to trips, so they are deleted by trip id and type. Their
        // points then go through the points cascade.
        removeSegments(gpxId, "GPX")
    }

}
