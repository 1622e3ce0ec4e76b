package pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip

/**
 * All fields are var, so mutating one changes equals and hashCode, which hash-based collections
 * rely on.
 */
data class UserTripModel(
    var id: Long = 0,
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
