/*
 * Room entity for trips; Room assigns the id when it is 0, and can store the items list only
 * through a registered type converter.
 */
package pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "trips")
data class UserTripModel(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var tripName: String,
    var duration: Double,
    var distance: Double,
    var lat: Double,
    var lng: Double,
    var code: String,
    var items: List<Int>,
) {
    companion object
}
