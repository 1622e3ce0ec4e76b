/*
 * Describes a segment: string id, coordinate lists, length and rev number.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model

class NetworkUserTripSegment(
        val id: String,
        val coordinates: List<List<Double?>>,
        val length: Double,
        val rev: Int
)
