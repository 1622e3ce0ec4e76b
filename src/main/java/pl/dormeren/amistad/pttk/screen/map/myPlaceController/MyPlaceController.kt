/*
 * Mirrors the user's saved places as map markers. startListening subscribes to the repository.
 * Each emission adds markers for the visible places and then swaps out the old set.
 * onViewDestroyed stops the updates.
 */
package pl.dormeren.amistad.pttk.screen.map.myPlaceController

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.reactivex.disposables.Disposable
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository

class MyPlaceController(private val mapView: ControlledMapView, private val repository: UserPlaceRepository) {
    /**
     * Markers currently drawn on the map. They are replaced as a whole on each emission.
     */
    private var markers: List<Marker> = emptyList()
    private var disposable: Disposable? = null

    private fun setMarkers(value: List<Marker>) {
        // Removing the old markers before swapping prevents duplicates from piling up across
        // emissions.
        markers.forEach { it.remove() }
        markers = value
    }

    fun startListening() {
        // Cancels any earlier subscription, so calling this twice does not stack two listeners.
        disposable?.dispose()
        disposable = repository.observeMyPlaces().subscribeOrThrow {
            mapView.runOnMap { m ->
                val newMarkers = it.filter { i -> i.visible }.map {
                    val marker = m.addMarker(createMarkerOption(it))
                    marker.tag = it
                    marker
                }
                setMarkers(newMarkers)
            }
        }
    }

    private fun createMarkerOption(userPlace: UserPlace): MarkerOptions {
        return MarkerOptions()
            .position(LatLng(userPlace.latitude, userPlace.longitude))
            .title(userPlace.name)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_marker))
    }

    fun onViewDestroyed() {
        // Only stops updates; markers already on the map are left in place.
        disposable?.dispose()
    }
}
