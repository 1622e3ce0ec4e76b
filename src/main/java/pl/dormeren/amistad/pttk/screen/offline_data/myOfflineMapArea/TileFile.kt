/*
 * Wraps a cached tile file so it can be checked for, deleted, or read into a map Tile of the given
 * size.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import com.google.android.gms.maps.model.Tile

import java.io.File
import java.io.FileInputStream

import library.admistad.pl.map_library.TileProvider.TileStreamUtils

@JvmInline
value class TileFile(val rawValue: File) {

    fun getExists() = rawValue.exists()

    fun delete() {
        rawValue.delete()
    }

    fun createMapTile(width: Int, height: Int): Tile? {
        // A missing file yields null without opening a stream.
        if (!getExists()) return null

        var tile: Tile? = null
        FileInputStream(rawValue).use {
            // Load failures are printed and yield null, and use closes the stream in either case.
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
