package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel

class GpxTripWithSegmentsModel(
    @Embedded val trip: GpxTripModel
) {
    /**
     * entity names the queried table because the list type is not an entity; segments match where
     * SegmentModel.tripId equals the trip id.
     */
    @Relation(entity = SegmentModel::class, parentColumn = "id", entityColumn = "tripId")
    var segments: List<SegmentWithPointsModel> = emptyList()

    @Ignore
    constructor(trip: GpxTripModel, segments: List<SegmentWithPointsModel>) : this(trip) {
        this.segments = segments
    }

    override fun toString(): String {
        return "GpxTripWithSegmentsModel(trip=$trip, segments=$segments)"
    }
}
