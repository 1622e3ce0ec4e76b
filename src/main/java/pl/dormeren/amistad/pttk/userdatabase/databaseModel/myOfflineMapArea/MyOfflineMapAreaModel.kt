package pl.dormeren.amistad.pttk.userdatabase.databaseModel.myOfflineMapArea

/**
 * Not a data class, so instances compare by reference; id defaults to 0.
 */
class MyOfflineMapAreaModel(
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val neLatitude: Double,
    val neLongitude: Double,
    val minZoom: Int,
    val maxZoom: Int,
    val size: String,
    var id: Int = 0
)
