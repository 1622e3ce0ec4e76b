/*
 * Turns device location states and taps on the map or on POI clusters into PointCreatorResult
 * values for choosing navigation points. Each location state maps to either a Success holding its
 * coordinates or a Failure holding a localized message. The stream variant reduces a location
 * stream to its first mapped result. The selection variant registers a tagged map click action and
 * a cluster item click listener, and it emits results while subscribed. Both handlers are detached
 * when the stream completes or is disposed.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.Single

import library.admistad.pl.map_library.CameraUpdate.zoom
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.Poi.PoiCreator

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.click.PositionFinder
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.library.location_provider_library.location.LocationState
import pl.dormeren.amistad.pttk.R

object NavigationPointsCreator {
    /**
     * Maps only the first state from the stream; if the stream completes without one, single emits
     * the location-disabled Failure instead.
     */
    fun createMyLocationPoint(
        lastLocationStream: Observable<LocationState>
    ): Single<PointCreatorResult> = lastLocationStream
        .map(::createMyLocationPoint)
        .take(1).single(PointCreatorResult.Failure(R.string.location_disabled.getString()))

    fun createMyLocationPoint(
        it: LocationState
    ): PointCreatorResult = when (it) {
        is LocationState.Success -> PointCreatorResult.Success(LatLng(it.location.latitude, it.location.longitude))
        LocationState.Disabled -> PointCreatorResult.Failure(R.string.location_disabled.getString())
        LocationState.PermissionDenied -> PointCreatorResult.Failure(R.string.location_permission_denied.getString())
        LocationState.Error -> PointCreatorResult.Failure(R.string.error_occurred.getString())
        // Waiting gives the same location-disabled message as Disabled.
        LocationState.Waiting -> PointCreatorResult.Failure(R.string.location_disabled.getString())
    }

    /**
     * Same mapping for the coroutine location library's state type; NoLocation gives the generic
     * error message.
     */
    fun createMyLocationPoint(
        it: com.github.coneys.coroutineLocation.state.LocationState
    ): PointCreatorResult = when (it) {
        is com.github.coneys.coroutineLocation.state.LocationState.Success -> PointCreatorResult.Success(
            LatLng(
                it.location.latitude,
                it.location.longitude,
            ),
        )

        com.github.coneys.coroutineLocation.state.LocationState.NoPermission -> PointCreatorResult.Failure(R.string.location_permission_denied.getString())
        com.github.coneys.coroutineLocation.state.LocationState.LocationDisabled -> PointCreatorResult.Failure(R.string.location_disabled.getString())
        com.github.coneys.coroutineLocation.state.LocationState.NoLocation -> PointCreatorResult.Failure(R.string.error_occurred.getString())
    }

    /**
     * A map click searches the segments near the tapped point at the current zoom. A hit emits
     * Success at the closest point on the segment and ends the stream. A miss emits a Failure and
     * keeps listening. A cluster item click emits the item's position and name but does not
     * complete, so later taps can emit again.
     */
    fun createSelectLocationPoint(
        mapView: ControlledMapView,
        segments: List<RouteSegment>,
        tag: String,
        poiCreator: PoiCreator<SimpleItem>,
    ): Observable<PointCreatorResult> = Observable.create<PointCreatorResult> { emitter ->
        mapView.addOnMapClickAction({ map, latLng ->
            PositionFinder.findClickedSegment(
                point = latLng,
                segments = segments,
                zoom = map.zoom,
            )
                .takeIf { it.segmentIds.isNotEmpty() }
                ?.let {
                    // Detaching before emitting keeps any further map clicks from reaching an
                    // emitter that is about to complete.
                    mapView.removeOnMapClickAction(tag)
                    emitter.onNext(PointCreatorResult.Success(it.closestPoint))
                    emitter.onComplete()
                }
                ?: emitter.onNext(
                    PointCreatorResult.Failure(
                        BaseDormerenApplication.application.getString(R.string.point_must_be_on_trail_network)
                    )
                )
            true
        }, debounceMs = 50, tag = tag)

        poiCreator.setClusterItemClickListener {
            // Throws if the tapped item has no position.
            emitter.onNext(PointCreatorResult.Success(it.position!!, it.name))
            true
        }
    }.doOnDispose {
        // Dispose and completion both run this cleanup, so the tagged click action never outlives
        // the subscription.
        mapView.removeOnMapClickAction(tag)
        // Replaces the emitting listener with one that returns false and emits nothing.
        poiCreator.setClusterItemClickListener {
            false
        }
    }.doOnComplete {
        mapView.removeOnMapClickAction(tag)
        poiCreator.setClusterItemClickListener {
            false
        }
    }

    /**
     * Resolves a string resource id through the application.
     */
    private fun Int.getString(): String = BaseDormerenApplication.getString(this)
}
