/*
 * Pairs a trip with its route segments, and the generated equality compares the trip by reference.
 */
package pl.dormeren.amistad.pttk.userrepository.gpx.entity

import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment

data class GpxTripWithSegments(val gpxTrip: GpxTrip, val segments: List<GpxSegment>)
