/*
 * Groups a trip's title, length, duration, item list and segment list.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model

class NetworkUserTripData(
        val title: String,
        val length: Double,
        val duration: Double,
        val items: List<NetworkUserTripItem>,
        val segments: List<NetworkUserTripSegment>
)
