/*
 * Describes a saved offline map area with a name and point passed to BaseItem, a second point, a
 * zoom range and size text, and its id stays 0 until set from storage.
 */
package pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea

import pl.dormeren.amistad.pttk.userrepository.BaseItem

data class MyOfflineMapArea(
    override val name: String,
    override val latitude: Double,
    override val longitude: Double,
    val neLatitude: Double,
    val neLongitude: Double,
    val minZoom: Int,
    val maxZoom: Int,
    val size: String,
    var id: Int = 0
) : BaseItem(name, latitude, longitude)
