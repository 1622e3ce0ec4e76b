/*
 * Domain model of a saved trip that passes its name and coordinates up to BaseItem and adds code,
 * trip id, length, duration and item ids.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.entity

import pl.dormeren.amistad.pttk.userrepository.BaseItem

data class UserTrip(
    override val name: String,
    val code: String,
    override val latitude: Double,
    override val longitude: Double,
    val tripId: Long,
    val length: Double,
    val duration: Double,
    val itemIds: List<Int>
) : BaseItem(
    name = name,
    latitude = latitude,
    longitude = longitude,
)
