/*
 * Places a start marker and an end marker for a selected route on the map, each with its own icon.
 * render works inside the map view's runOnMap callback: it turns each route endpoint into
 * MarkerOptions, adds them to the GoogleMap and stores the resulting markers in two fields.
 * Because the setters of those fields remove the old marker first, rendering again replaces the
 * markers instead of stacking them. remove takes both markers off the map.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import androidx.annotation.DrawableRes

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.dormeren.amistad.pttk.extension.getBitmapDescriptor
import pl.dormeren.amistad.pttk.R

class SelectedRouteMarkers(
    val mapView: ControlledMapView
) {

    // Replacing a marker removes the previous one from the map
    private var startMarker: Marker? = null
        set(value) {
            field?.remove()
            field = value
        }

    private var endMarker: Marker? = null
        set(value) {
            field?.remove()
            field = value
        }


    fun render(selectedRoute: SelectedRoute) {
        mapView.runOnMap {
            // A route with no start assigns null, and the setter still removes the old A marker,
            // so that marker is cleared as well. The same applies to the end marker below.
            startMarker = selectedRoute.start?.let { mapPoint ->
                asMarkerOption(mapPoint, R.drawable.marker_a_reversed)?.let { markerOptions ->
                    asMarker(markerOptions, it)
                }
            }
            endMarker = selectedRoute.end?.let { mapPoint ->
                asMarkerOption(mapPoint, R.drawable.marker_b_reversed)?.let { markerOptions ->
                    asMarker(markerOptions, it)
                }
            }
        }
    }

    private fun asMarkerOption(mapPoint: MapPoint, @DrawableRes iconResource: Int): MarkerOptions {
        return with(mapPoint.toLatLng()) {
            // A z-index of 10 draws these markers above markers that have a lower z-index,
            // including those left at the default of 0.
            MarkerOptions()
                .position(this)
                .zIndex(10f)
                .icon(iconResource.getBitmapDescriptor())
        }
    }

    private fun asMarker(options: MarkerOptions, map: GoogleMap): Marker? {
        // addMarker can return null, which is why the result is nullable and the fields accept
        // null.
        return map.addMarker(options)
    }

    /**
     * The fields still hold the removed markers, so a later render removes them a second time
     * before replacing them.
     */
    fun remove() {
        startMarker?.remove()
        endMarker?.remove()
    }
}
