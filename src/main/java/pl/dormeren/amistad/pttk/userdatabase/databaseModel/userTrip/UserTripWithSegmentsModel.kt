package pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip

import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel

class UserTripWithSegmentsModel(
    val trip: UserTripModel
) {
    /**
     * Empty until the two-argument constructor or a later assignment supplies segments.
     */
    var segments: List<SegmentWithPointsModel> = emptyList()

    constructor(trip: UserTripModel, segments: List<SegmentWithPointsModel>) : this(trip) {
        this.segments = segments
    }

    override fun toString(): String {
        return "UserTripWithSegmentsModel(trip=$trip, segments=$segments)"
    }

    /**
     * An empty companion still lets extension functions be declared on it.
     */
    companion object
}
