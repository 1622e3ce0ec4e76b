/*
 * Room entity for my_areas: a named map region with a zoom range and size text; an id of 0 lets
 * Room assign one on insert.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.myOfflineMapArea

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "my_areas")
class MyOfflineMapAreaModel(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val neLatitude: Double,
    val neLongitude: Double,
    val minZoom: Int,
    val maxZoom: Int,
    val size: String,
    @PrimaryKey(autoGenerate = true) var id: Int = 0
)
