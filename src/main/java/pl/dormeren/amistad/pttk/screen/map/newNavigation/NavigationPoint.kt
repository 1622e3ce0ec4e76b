/*
 * Holds one navigation point's position and the map marker drawn for it. Setting a position draws
 * a fresh marker with this object's icon, and the setter of marker removes the old one.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

class NavigationPoint(
    var markerOptions: MarkerOptions,
) {
    // Replacing the marker removes the previous one from the map.
    var marker: Marker? = null
        set(newValue) {
            // Assigning null, as clear does, removes the marker from the map without adding a new
            // one.
            field?.remove()
            field = newValue
        }
    var point: LatLngAlt? = null

    fun clear() {
        marker = null
        point = null
    }

    fun createMarker(map: GoogleMap) {
        // With no point, nothing is drawn and the current marker stays.
        point?.toLatLng()?.let { latLng ->
            marker = map.addMarker(
                MarkerOptions()
                    .icon(markerOptions.icon)
                    .position(latLng)
            )
        }
    }

    /**
     * Takes the other point's position and keeps this point's own icon.
     */
    fun applyFrom(anotherPoint: NavigationPoint, map: GoogleMap) {
        this.point = anotherPoint.point
        createMarker(map)
    }

    fun setPosition(position: LatLngAlt, map: GoogleMap) {
        this.point = position
        createMarker(map)
    }

    fun createCopy(): NavigationPoint {
        val newState = NavigationPoint(markerOptions = markerOptions)
        // The copy shares the same Marker object, so setting a marker on either object later
        // removes it for both.
        newState.marker = marker
        newState.point = point
        return newState
    }

    val isReady: Boolean
        get() = point != null
}
