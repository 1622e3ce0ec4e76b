/*
 * Room entity for a trip segment. The type separates user and GPX trips that share tripId values.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "segment")
data class SegmentModel (
    @PrimaryKey(autoGenerate = true) val id: Int,
    val isReversed: Boolean,
    val zoom: Int,
    @ColumnInfo(index = true) var tripId: Long,
    val type: String
) {
    companion object
}
