/*
 * Holds one user place: name and coordinates go to BaseItem, with a description, an optional photo
 * path, a visibility flag and a mutable id.
 */
package pl.dormeren.amistad.pttk.userrepository.userPlace

import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.dormeren.amistad.pttk.userrepository.BaseItem

data class UserPlace(
    override val name: String,
    val description: String,
    override val latitude: Double,
    override val longitude: Double,
    val photoPath: String?,
    val visible: Boolean,
    var id: Long = 0,
) : BaseItem(name, latitude, longitude) {
    /**
     * Builds a new BaseLatLngAlt on each read.
     */
    val position get() = BaseLatLngAlt(latitude, longitude)
}
