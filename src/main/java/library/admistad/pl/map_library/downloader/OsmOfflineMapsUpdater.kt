/*
 * Lists the map tile URLs that cover a bounding box at each zoom from minZoom to maxZoom, and
 * saves one tile to disk. getMapTileUrlList converts the box corners to Web Mercator columns and
 * rows for each zoom, then formats every cell through getTileUrl, which subclasses may override.
 * download maps the last three path segments of a URL onto the local folder layout.
 */
package library.admistad.pl.map_library.downloader

import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

open class OsmOfflineMapsUpdater(
    private val tileSource: String,
    private val folderName: String,
    private val mapBounds: LatLngBounds,
    private val minZoom: Int = 7,
    private val maxZoom: Int = 14
) {

    private val tileUrlPrefixes = listOf("a", "b", "c")
    private val folderPath = "/Mapy offline/%s/%s/%s"


    /**
     * Returns an empty list when minZoom exceeds maxZoom. The min/max ranges keep both loops
     * ascending whatever order the corners convert to; the northern edge gives the smaller row.
     */
    fun getMapTileUrlList(): List<String> {
        if (minZoom > maxZoom) return emptyList()

        val result = mutableListOf<String>()
        for (z in minZoom..maxZoom) {
            val xStart = getTileXFromLongitude(mapBounds.southwest.longitude, z)
            val xEnd = getTileXFromLongitude(mapBounds.northeast.longitude, z)

            for (x in min(xStart, xEnd)..max(xStart, xEnd)) {
                val yStart = getTileYFromLatitude(mapBounds.northeast.latitude, z)
                val yEnd = getTileYFromLatitude(mapBounds.southwest.latitude, z)

                for (y in min(yStart, yEnd)..max(yStart, yEnd)) {
                    result.add(getTileUrl(x, y, z, tileSource))
                }
            }
        }
        return result
    }

    protected open fun getTileUrl(x: Int, y: Int, zoom: Int, tileSource: String): String {
        // Picks a prefix at random for each tile. The format call receives prefix, zoom, x and y
        // in that order.
        val prefix = tileUrlPrefixes[floor(Math.random() * tileUrlPrefixes.size).toInt()]
        return String.format(tileSource, prefix, zoom, x, y)
    }

    private fun getTileXFromLongitude(longitude: Double, z: Int): Int {
        // Example: longitude 0 at zoom 1 gives 180/360*2 = 1, so column 1.
        return floor((longitude + 180) / 360 * 2.0.pow(z.toDouble())).toInt()
    }

    // Web Mercator tile row for the given latitude
    private fun getTileYFromLatitude(latitude: Double, z: Int): Int {
        var latRad = latitude * Math.PI / 180
        // Example: latitude 0 gives ln(0 + 1) = 0, so y = 2^z/2, which is row 1 at zoom 1.
        val y = (1.0 - ln(tan(latRad) + 1 / cos(latRad)) / Math.PI) / 2.0 * 2.0.pow(z.toDouble())
        return floor(y).toInt()
    }

    fun download(directory: String, tileUrl: String) {
        // The URL needs at least three segments once trailing empty ones are dropped. The last
        // segment plus .tile names the file, and the two before it fill folderPath after
        // folderName.
        val parts = tileUrl.split("/").dropLastWhile { it.isEmpty() }
        val partsSize = parts.size
        val fileName = parts[partsSize - 1] + ".tile"
        val folder = String.format(folderPath, folderName, parts[partsSize - 3], parts[partsSize - 2])
        val path = directory + folder
        var file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        file = File(path, fileName)
        FileDownloader.download(tileUrl, file)
    }

}
