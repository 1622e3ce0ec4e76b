/*
 * Builds a storable trip from imported GPX segments, measuring its length over all their points
 * and estimating its duration from that length. It also maps stored trips back to SimpleTrip
 * values tagged with the GPX category.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx.converter

import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.settings.ConstPttkValues
import pl.dormeren.amistad.pttk.userSpecificData.TripDurationCalculator
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments

class PttkGpxDataConverter(
    val tripDurationCalculator: TripDurationCalculator
) : GpxDataConverter {

    override fun convert(filename: String, segments: List<GpxSegment>): GpxTripWithSegments {
        val calculatedDistance = calculateDistance(segments)
        // Estimates the duration from the computed length under the GPX category; the
        // segment-aware convert later reads it back as whole minutes.
        val duration = tripDurationCalculator.calculateDuration(calculatedDistance, ConstPttkValues.GPX_CATEGORY_ID, 0)
        val name = removeExtension(filename)
        val trip = GpxTrip(id = 0, name = name, length = calculatedDistance, duration = duration)
        return GpxTripWithSegments(trip, segments)
    }

    /**
     * Uses only the trip record, so length and duration are set to zero. The overload that takes
     * segments carries the stored values instead.
     */
    override fun convert(gpxTrip: GpxTrip): SimpleTrip {
        return SimpleTrip(
            id = gpxTrip.id,
            length = 0.0,
            duration = Minute(0L),
            categoryId = ConstPttkValues.GPX_CATEGORY_ID,
            name = gpxTrip.name,
        )
    }

    override fun convert(gpxTripWithSegments: GpxTripWithSegments): SimpleTrip {
        val gpxTripEntity = gpxTripWithSegments.gpxTrip
        return SimpleTrip(
            id = gpxTripEntity.id,
            length = gpxTripEntity.length,
            duration = Minute(gpxTripEntity.duration.toLong()),
            categoryId = ConstPttkValues.GPX_CATEGORY_ID,
            name = gpxTripEntity.name,
        )
    }

    private fun calculateDistance(segments: List<MapSegment>): Double {
        // Flattens every segment's points into one list before measuring, then divides by 1000, so
        // a raw length of 2500 becomes 2.5.
        return LatLngAlt.calculateLength(segments.flatMap { it.points }) / 1000
    }

    /**
     * Removes every occurrence of .gpx, not only a trailing one: a.gpx becomes a, and a.gpx.b
     * becomes a.b.
     */
    private fun removeExtension(filename: String) = filename.replace(".gpx", "")
}
