/*
 * Holds a user trip's id, status string and its data payload.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model

class NetworkUserTrip(
        var id: Long = 0,
        val status: String,
        val data: NetworkUserTripData
)
