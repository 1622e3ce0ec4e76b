/*
 * Opens Google Maps navigation to a destination point. When a last successful location fix exists,
 * the route starts from that fix.
 */
package pl.dormeren.amistad.pttk.extension

import android.content.Context

import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.location_provider_library.location.LastLocation

fun Context.navigateByGoogle(destinationPoint: LatLngAlt) {
    val destinationLatLng = destinationPoint.toLatLng()
    // Any null in this chain, such as no fix yet, leads to navigation with only the destination.
    val currentLocation = LastLocation.lastSuccessLocation
        ?.location
        ?.toLatLngAlt()
        ?.toLatLng()

    if (currentLocation != null) {
        startGoogleMapNavigation(currentLocation, destinationLatLng)
    } else {
        startGoogleMapNavigation(destinationLatLng)
    }
}
