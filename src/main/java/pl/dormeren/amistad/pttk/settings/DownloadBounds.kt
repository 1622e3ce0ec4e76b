/*
 * Defines a northeast and a southwest corner and returns their midpoint, e.g. center longitude =
 * (17.813362 + 14.496625) / 2 = 16.1549935.
 */
package pl.dormeren.amistad.pttk.settings

import com.google.android.gms.maps.model.LatLng

object DownloadBounds {

    val ne = LatLng(51.577036, 17.813362)
    val sw = LatLng(50.190840, 14.496625)

    fun getCenterLongitude(): Double = (ne.longitude + sw.longitude) / 2
    fun getCenterLatitude(): Double = (ne.latitude + sw.latitude) / 2
}
