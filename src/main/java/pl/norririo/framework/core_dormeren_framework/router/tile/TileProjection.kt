package pl.norririo.framework.core_dormeren_framework.router.tile

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * Web Mercator projection of the tile x/y at zoom, tileSize pixels square.
 */
class TileProjection(private val tileSize: Int, val x: Int, val y: Int, val zoom: Int) {

    private val tilesPerSide = (1 shl zoom).toDouble()

    /**
     * Writes into point the pixel position of latLng relative to this tile's top-left corner.
     */
    fun latLngToPoint(latLng: LatLng, point: Point) {
        val worldX = (latLng.longitude + 180.0) / 360.0
        // Clamped short of the poles, where Mercator goes to infinity.
        val sinLatitude = sin(Math.toRadians(latLng.latitude)).coerceIn(-0.9999, 0.9999)
        val worldY = 0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)
        point.x = (worldX * tilesPerSide - x) * tileSize
        point.y = (worldY * tilesPerSide - y) * tileSize
    }
}
