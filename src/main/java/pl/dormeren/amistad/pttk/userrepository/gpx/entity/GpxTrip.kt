/*
 * Holds a recorded trip's id, name, length and duration, and compares identity by id alone.
 */
package pl.dormeren.amistad.pttk.userrepository.gpx.entity

import pl.norririo.library.baseEntity.IdentifiableEntity

class GpxTrip(
    val id: Int,
    val name: String,
    val length: Double,
    val duration: Int
) : IdentifiableEntity {
    override fun equalsById(other: IdentifiableEntity): Boolean {
        return other is GpxTrip && id == other.id
    }
}
