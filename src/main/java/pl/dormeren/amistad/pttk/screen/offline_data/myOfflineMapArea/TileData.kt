/*
 * Identifies one tile by zoom, x and y and turns it into a download URL, a cache file or a
 * placeholder map Tile.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import com.google.android.gms.maps.model.Tile

import java.io.File

import pl.dormeren.amistad.pttk.pttkSpecificFiles.DevelopmentTileProvider
import pl.dormeren.amistad.pttk.pttkSpecificFiles.TransparentTileProvider

data class TileData(val zoom: Int, val x: Int, val y: Int) {

    /**
     * tileFormat takes zoom, x and y as three integer placeholders in that order, so
     * "%d/%d/%d.png" gives "3/4/5.png".
     */
    fun getUrl(tileFormat: String): TileUrl = TileUrl(String.format(tileFormat, zoom, x, y))

    /**
     * Cached tiles live at zoom/x/y.extension.tile under directory.
     */
    fun getFile(directory: File, extension: String): TileFile = TileFile(File(directory, "$zoom/$x/$y.$extension.tile"))

    //tworzy transparentny tile
    fun createTransparent(tileSize: Int = 256): Tile {
        return TransparentTileProvider(tileSize).getTile(x, y, zoom)
    }
    //tworzy tile do develop
    fun createDevelop(): Tile {
        return DevelopmentTileProvider().getTile(x, y, zoom)
    }
}
