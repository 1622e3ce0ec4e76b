/*
 * Converts a recorded route into the framework's trip and segment types. toSimpleTrip copies the
 * name, first point, times, description and visibility into a SimpleTrip under the recorded-route
 * category. isVisible keeps visibility in the trip's weight field. toSegments puts every point
 * into one segment and records that segment's bounding box.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import com.google.android.gms.maps.model.LatLngBounds
import java.util.Date
import library.amistad.pl.recorder.route.RecordedRoute
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.extensionValues.setDateExpire
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.extension.setCreationDate
import pl.dormeren.amistad.pttk.extension.setRecordedRouteDescription
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

fun RecordedRoute.toSimpleTrip() = SimpleTrip(this.id.toInt()).apply {
	// The path length is divided by 1000 before it is stored as length.
	length = this@toSimpleTrip.points.map { BaseLatLngAlt(it.latitude, it.longitude, it.altitude) }.let(LatLngAlt.Companion::calculateLength) / 1000
	name = this@toSimpleTrip.name
	position = this@toSimpleTrip.points.firstOrNull()?.latLng
	duration = calculateTripDuration()
	categoryId = ConstPttkValues.RECORDED_CATEGORY_ID
	setRecordedRouteDescription(this@toSimpleTrip.description)
	setCreationDate(this@toSimpleTrip.startTime)
	// endTime is passed to Date(long), so it is read as milliseconds since the epoch.
	setDateExpire(Date(this@toSimpleTrip.endTime))
	isVisible = this@toSimpleTrip.visible
}

/**
 * Only weight 1 reads as visible; any other weight, 0 included, reads as hidden, and hiding writes
 * -1.
 */
var SimpleTrip.isVisible: Boolean
	get() = this.weight == 1
	set(value) {
		this.weight = if (value) 1 else -1
	}

fun RecordedRoute.toSegments(): List<RouteSegment> {
	val segment = RouteSegment(id = id.toInt())
	val points = points.map { RoutePoint(it.latitude, it.longitude, it.altitude, 0, segment.id, segment.id) }
	segment.points = points
	val bounds = LatLngBounds.Builder()
	for (point in points) bounds.include(point.latLong)
	// A route with no points keeps null bounds: LatLngBounds.Builder.build() throws
	// IllegalStateException when nothing was included.
	if (points.isNotEmpty()) {
		val latLngBounds = bounds.build()
		segment.northEast = latLngBounds.northeast
		segment.southWest = latLngBounds.southwest
	}
	// Always a list of exactly one segment, even for a route with no points.
	return listOf(segment)
}
