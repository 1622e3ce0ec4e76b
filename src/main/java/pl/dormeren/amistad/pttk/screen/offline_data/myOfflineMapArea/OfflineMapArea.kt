/*
 * One stored offline area: an id, its two bounding corners and an inclusive zoom range.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

data class OfflineMapArea(
    val id: Int,
    val southWest: LatLngAlt,
    val northEast: LatLngAlt,
    val minZoom: Int,
    val maxZoom: Int
)
