/*
 * Room query result holding one SegmentModel row with its PointModel rows, nested inside the trip
 * models' segment relations.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel

class SegmentWithPointsModel(
    @Embedded val segment: SegmentModel
){
    /**
     * Room infers PointModel as the table and loads the points whose segmentId equals this
     * segment's id, giving an empty list when none match.
     */
    @Relation(parentColumn = "id", entityColumn = "segmentId")
    var segmentPoints: List<PointModel> = emptyList()

    @Ignore
    constructor(segment: SegmentModel, segmentPoints: List<PointModel>) : this(segment) {
        this.segmentPoints = segmentPoints
    }

    override fun toString(): String {
        return "SegmentWithPointsModel(segment=$segment, segmentPoints=$segmentPoints)"
    }

    companion object
}
