package pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx

/**
 * As a data class, equals, hashCode and copy() use all four fields, id included.
 */
data class GpxTripModel(
    val id: Int,
    val name: String,
    val length: Double,
    val duration: Int
)
