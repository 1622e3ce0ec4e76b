/*
 * Room query result joining a gpxTrips row with its segments and each segment's points.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "gpxTrips")
data class GpxTripModel(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val name: String,
    val length: Double,
    val duration: Int
)
