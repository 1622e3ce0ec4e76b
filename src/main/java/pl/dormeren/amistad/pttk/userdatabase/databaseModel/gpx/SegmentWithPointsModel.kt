package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel

class SegmentWithPointsModel(
    val segment: SegmentModel
){
    /**
     * Empty unless the two-argument constructor or a later assignment supplies points.
     */
    var segmentPoints: List<PointModel> = emptyList()

    constructor(segment: SegmentModel, points: List<PointModel>) : this(segment) {
        segmentPoints = points
    }

    /**
     * Lists every point, so the output grows with the segment's size.
     */
    override fun toString(): String {
        return "SegmentWithPointsModel(segment=$segment, segmentPoints=$segmentPoints)"
    }

    companion object
}
