/*
 * Room query result joining a trips row with its segments and their points, built the same way as
 * the gpx trip result.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel

class UserTripWithSegmentsModel(
    @Embedded val trip: UserTripModel
) {
    /**
     * Loads the SegmentModel rows whose tripId equals this trip's id, each expanded with its
     * points; entity is required because the list type is not an entity.
     */
    @Relation(entity = SegmentModel::class, parentColumn = "id", entityColumn = "tripId")
    var segments: List<SegmentWithPointsModel> = emptyList()

    @Ignore
    constructor(trip: UserTripModel, segments: List<SegmentWithPointsModel>) : this(trip) {
        this.segments = segments
    }

    override fun toString(): String {
        return "UserTripWithSegmentsModel(trip=$trip, segments=$segments)"
    }

    companion object
}
