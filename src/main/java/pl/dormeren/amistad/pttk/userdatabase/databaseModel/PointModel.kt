/*
 * Room entity for one point of a segment.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting a segment row deletes its points through this cascade.
 */
@Entity(tableName = "points", foreignKeys = [(ForeignKey(
    entity = SegmentModel::class, parentColumns = ["id"], childColumns = ["segmentId"],
    onDelete = ForeignKey.CASCADE
)
)])
data class PointModel (
    @PrimaryKey(autoGenerate = true) val id: Int,
    val latitude: Double,
    val longitude: Double,
    val elevation: Double,
    val zoom: Int,
    @ColumnInfo(index = true) var segmentId: Int
) {
    companion object
}
