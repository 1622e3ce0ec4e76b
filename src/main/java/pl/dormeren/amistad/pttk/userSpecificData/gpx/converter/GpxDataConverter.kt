/*
 * Declares the conversions between GPX data and the app's trip types: a file name and segments
 * into a storable trip, and stored trips into SimpleTrip.
 */
package pl.dormeren.amistad.pttk.userSpecificData.gpx.converter

import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTrip
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments

interface GpxDataConverter {
    fun convert(gpxTrip: GpxTrip): SimpleTrip
    fun convert(filename: String, segments: List<GpxSegment>): GpxTripWithSegments
    fun convert(gpxTripWithSegments: GpxTripWithSegments): SimpleTrip
}
