/*
 * Room access for user trips, whose segments share the segment table tagged "USER". Reads come as
 * Flowable, Single or blocking results. An insert with segments writes the trip, copies its
 * generated id onto each segment, then writes segments and points in one transaction. Removal
 * deletes the trip and its tagged segments.
 */
package pl.dormeren.amistad.pttk.userdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import io.reactivex.Single
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripWithSegmentsModel

@Dao
interface MyTripDao: SegmentDao {

    @Query("SELECT * FROM trips")
    fun observeAllTrips(): Flowable<List<UserTripModel>>

    @Transaction
    @Query("SELECT * FROM trips")
    fun observeAllTripsWithSegments(): Flowable<List<UserTripWithSegmentsModel>>

    @Transaction
    @Query("SELECT * FROM trips where id = :id")
    fun getTripWithSegments(id: Long): UserTripWithSegmentsModel?

    @Query("SELECT * FROM trips")
    fun getAllTrips(): Single<List<UserTripModel>>

    @Insert
    fun insert(myTrip: UserTripModel): Long

    @Transaction
    fun insert(userTripWithSegments: UserTripWithSegmentsModel) {
        val tripId = insert(userTripWithSegments.trip)
        // Segments are joined back to the trip through this id.
        userTripWithSegments.segments.forEach {segment -> segment.segment.tripId = tripId}
        insertSegmentsWithPoints(userTripWithSegments.segments)
    }

    @Query("DELETE FROM trips WHERE id = :id")
    fun removeMyTrip(id: Long)

    @Transaction
    fun removeMyTripCascade(id: Long) {
        removeMyTrip(id)
        // The type keeps USER segments apart from GPX segments that may carry the same tripId.
        removeSegments(id, "USER")
    }
}
