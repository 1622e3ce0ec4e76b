/*
 * Holds a long-pressed map position and an optional elevation, null by default.
 */
package pl.dormeren.amistad.pttk.screen.map.long_click_cloud

import com.google.android.gms.maps.model.LatLng

data class LocationInfo(val latLong: LatLng, val elevation: Double? = null)
