package pl.dormeren.amistad.pttk.userdatabase.databaseModel.myPlace

/**
 * Not a data class; id defaults to 0 and stays reassignable; photoPath may be null.
 */
class MyPlaceModel(
    val name: String,
    val description: String,
    val latitude: Double,
    val longitude: Double,
    val photoPath: String?,
    val visible: Boolean,
    var id: Long = 0
)
