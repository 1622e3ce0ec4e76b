package pl.norririo.framework.core_dormeren_framework.map

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.sin

object MapAreaUtils {

    /**
     * Average size of one downloaded 256-pixel map tile, in kB.
     */
    private const val TILE_SIZE_KB = 15

    /**
     * Estimated download size in kB of the map tiles covering the rectangle sw–ne at every zoom
     * from minZoom to maxZoom.
     */
    fun calculateSizeOfMap(maxZoom: Int, minZoom: Int, sw: LatLng, ne: LatLng): Int {
        var tiles = 0L
        for (zoom in minZoom..maxZoom) {
            val columns = abs(tileX(ne.longitude, zoom) - tileX(sw.longitude, zoom)) + 1
            val rows = abs(tileY(sw.latitude, zoom) - tileY(ne.latitude, zoom)) + 1
            tiles += columns.toLong() * rows
        }
        return (tiles * TILE_SIZE_KB).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }

    private fun tileX(longitude: Double, zoom: Int): Int =
        floor((longitude + 180.0) / 360.0 * (1 shl zoom)).toInt()

    private fun tileY(latitude: Double, zoom: Int): Int {
        val sinLatitude = sin(Math.toRadians(latitude)).coerceIn(-0.9999, 0.9999)
        return floor((0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * (1 shl zoom)).toInt()
    }
}
