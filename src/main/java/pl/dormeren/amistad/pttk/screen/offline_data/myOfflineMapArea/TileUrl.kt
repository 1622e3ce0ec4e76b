/*
 * Wraps a tile URL string and downloads its contents into a map Tile.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import com.google.android.gms.maps.model.Tile

import java.net.URL

import library.admistad.pl.map_library.TileProvider.TileStreamUtils

@JvmInline
value class TileUrl(val rawValue: String) {

    fun getUrl() = URL(rawValue)


    fun createMapTile(width: Int, height: Int): Tile? {
        var tile: Tile? = null
        // Connection errors reach the caller; only failures while loading the tile bytes become
        // null.
        getUrl().openConnection().getInputStream().use {
            tile = try {
                val b = TileStreamUtils.loadTile(it)
                Tile(width, height, b)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return tile
    }

}
