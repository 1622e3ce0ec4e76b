/*
 * Adds an extension that returns a new, smaller LatLngBounds sharing the original center.
 */
package pl.dormeren.amistad.pttk.settings

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * Shrinks both corners towards the center by the given fraction of their distance to it.
 */
fun LatLngBounds.lessByPercent(perc: Float): LatLngBounds {
    // For example, with perc 0.1, a northeast latitude of 10 and a center latitude of 0, the
    // difference is 10, so the new latitude is 9.
    val neLatDiff = northeast.latitude - center.latitude
    val neLngDiff = northeast.longitude - center.longitude
    val northEast = LatLng(
        northeast.latitude - (neLatDiff * perc),
        northeast.longitude - (neLngDiff * perc)
    )
    // These differences are negative, so subtracting them moves the corner inward: -10 becomes -9.
    // A perc of 1 collapses both corners onto the center.
    val swLatDiff = (southwest.latitude - center.latitude)
    val swLngDiff = (southwest.longitude - center.longitude)
    val southWest = LatLng(
        southwest.latitude - (swLatDiff * perc),
        southwest.longitude - (swLngDiff * perc)
    )
    return LatLngBounds(
        southWest,
        northEast
    )
}
