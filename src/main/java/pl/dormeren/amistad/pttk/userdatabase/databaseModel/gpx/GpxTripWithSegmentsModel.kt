package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

class GpxTripWithSegmentsModel(
    val trip: GpxTripModel
) {
    /**
     * Stays empty when the one-argument constructor is used, until a caller reassigns it.
     */
    var segments: List<SegmentWithPointsModel> = emptyList()

    constructor(trip: GpxTripModel, segments: List<SegmentWithPointsModel>) : this(trip) {
        this.segments = segments
    }

    override fun toString(): String {
        return "GpxTripWithSegmentsModel(trip=$trip, segments=$segments)"
    }
}
