/*
 * Converts XYZ tile coordinates into a latitude and longitude bounding box for WMS requests;
 * subclasses supply getTileUrl.
 */
package pl.dormeren.amistad.pttk.tiles

import com.google.android.gms.maps.model.UrlTileProvider
import kotlin.math.pow

abstract class WMSTileProvider(width: Int, height: Int) : UrlTileProvider(width, height) {
    /**
     * The index constants give positions 0, 2, 1, 3 for MINX, MINY, MAXX, MAXY, so always index
     * the array by these names.
     */
    companion object {
        val MINX = 0
        var MAXX = 1
            private set
        var MAXY = 3
            private set
        var MINY = 2
            private set
    }

    // Latitude goes first: EPSG:4326 in WMS 1.3.0 uses lat/lon axis order
    fun getBoundingBox(tile_x: Int, tile_y: Int, zoom: Int): DoubleArray {
        val n = 2.0.pow(zoom)
        val lon_left = (tile_x / n * 360.0 - 180.0)
        // For example, at zoom 1 tile (0,0) gives n = 2, longitudes -180 to 0, and latitudes about
        // 85.05 down to 0.
        val lat_top = Math.atan(Math.sinh(Math.PI * (1 - 2 * tile_y / n))) * 180.0 / Math.PI
        val lon_right = ((tile_x + 1) / n * 360.0 - 180.0)
        val lat_bottom = Math.atan(Math.sinh(Math.PI * (1 - 2 * (tile_y + 1) / n))) * 180.0 / Math.PI
        val bbox = DoubleArray(4)
        bbox[MINX] = lat_bottom
        bbox[MINY] = lon_left
        bbox[MAXX] = lat_top
        bbox[MAXY] = lon_right
        return bbox
    }

}
