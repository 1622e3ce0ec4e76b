/*
 * Exposes the map camera's current zoom as a read-only property.
 */
package library.admistad.pl.map_library.CameraUpdate

import com.google.android.gms.maps.GoogleMap

val GoogleMap.zoom: Float
    get() = cameraPosition.zoom
