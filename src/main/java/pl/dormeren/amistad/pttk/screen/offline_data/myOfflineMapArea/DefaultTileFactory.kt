/*
 * Turns an offline map area into the tiles it covers in the standard Web Mercator tile grid, with
 * one rectangle of tiles for each zoom level. createTileUrls builds on createTileData.
 * createTileData uses getXtile and getYTile to map the two corner coordinates to tile indices that
 * are clamped to the grid.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import kotlin.math.PI
import kotlin.math.asinh
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.tan

class DefaultTileFactory : TileFactory {

    override fun createTileUrls(area: OfflineMapArea, tileFormat: String): List<TileUrl> {
        return createTileData(area).map { it.getUrl(tileFormat) }
    }


    override fun createTileData(area: OfflineMapArea): List<TileData> {
        // An inverted zoom range yields an empty list rather than an error.
        if (area.minZoom > area.maxZoom) return emptyList()
        val tileUrls = mutableListOf<TileData>()
        for (z in area.minZoom..area.maxZoom) {
            val leftTile: Int = getXtile(area.southWest.longitude, z)
            val rightTile: Int = getXtile(area.northEast.longitude, z)
            // Sorting the two indices keeps the loops valid even if the corners are given the
            // other way round.
            val xFrom: Int = min(leftTile, rightTile)
            val xTo: Int = max(leftTile, rightTile)
            val topTile: Int = getYTile(area.northEast.latitude, z)
            val bottomTile: Int = getYTile(area.southWest.latitude, z)
            val yFrom: Int = min(topTile, bottomTile)
            val yTo: Int = max(topTile, bottomTile)
            for (x in xFrom..xTo) {
                for (y in yFrom..yTo) {
                    tileUrls.add(TileData(z, x, y))
                }
            }
        }
        return tileUrls
    }

    private fun getXtile(lon: Double, zoom: Int): Int {
        val max: Int = 1 shl zoom
        // Example: at zoom 1, lon 0 gives 180/360*2 = 1, and lon 180 gives 2, which the check
        // below clamps to 1.
        var x: Int = floor((lon + 180) / 360 * max).toInt()
        if (x < 0) x = 0
        if (x >= max) x = max - 1
        return x
    }

    private fun getYTile(lat: Double, zoom: Int): Int {
        // Northern latitudes give smaller y, so the north-east corner sets the top row; latitude 0
        // gives 0.5, which is tile 1 of 2 at zoom 1.
        val y: Double = (1.0 - asinh(tan(Math.toRadians(lat))) / PI) / 2
        val max: Int = 1 shl zoom
        var y1: Int = floor(y * max).toInt()
        if (y1 < 0) y1 = 0
        if (y1 >= max) y1 = max - 1
        return y1
    }
}
