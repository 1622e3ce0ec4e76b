/*
 * Shared Room operations for segments and their points, inherited by both trip DAOs. Segments are
 * inserted first so that their generated ids can be written into each point's segmentId before the
 * points go in. When segments are deleted by trip id and type, their points are removed through
 * the foreign-key cascade.
 */
package pl.dormeren.amistad.pttk.userdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.SegmentWithPointsModel

@Dao
interface SegmentDao {

    @Insert
    fun insertSegments(segments: List<SegmentModel>): List<Long>

    @Insert
    fun insertPoints(segments: List<PointModel>): List<Long>

    @Transaction
    fun insertSegmentsWithPoints(segments: List<SegmentWithPointsModel>): List<Long> {
        // Room returns row ids in the order of the input list, and the zip below relies on that
        // order.
        val segmentIds = insertSegments(segments.map { it.segment })
        // Ids are narrowed to Int to fit PointModel.segmentId.
        val ids = segmentIds.map {id -> id.toInt() }
        val points = mutableListOf<PointModel>()
        segments.zip(ids).forEach {zip ->
            zip.first.segmentPoints.forEach { point ->
                point.segmentId = zip.second
            }
            points.addAll(zip.first.segmentPoints)
        }
        insertPoints(points)
        return segmentIds
    }

    @Insert
    fun insert(segment: SegmentModel) : Long

    @Query("DELETE FROM segment WHERE tripId = :tripId AND type = :type")
    fun removeSegments(tripId: Long, type: String)

    @Transaction
    fun insert (segmentWithPoints: SegmentWithPointsModel): Long {
        val segmentId = insert(segmentWithPoints.segment)
        segmentWithPoints.segmentPoints.forEach {point -> point.segmentId = segmentId.toInt() }
        insertPoints(segmentWithPoints.segmentPoints)
        return segmentId
    }

}
