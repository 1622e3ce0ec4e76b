/*
 * Pairs a trip item's id with a distance value.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model

class NetworkUserTripItem(
        val id: Long,
        val distance: Double
)
