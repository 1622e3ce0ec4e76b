/*
 * Room entity for places: a location with name, description, optional photo path and visible flag;
 * Room assigns the id when it is 0.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.myPlace

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "places")
class MyPlaceModel(
    val name: String,
    val description: String,
    val latitude: Double,
    val longitude: Double,
    val photoPath: String?,
    val visible: Boolean,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
