/*
 * Wraps another TileProvider and re-encodes each tile it returns as a PNG of twice the width and
 * height. Null results, tiles without data, NO_TILE and bytes that do not decode are passed
 * through unchanged.
 */
package library.admistad.pl.map_library.TileProvider.OsmProvider

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Redraws each tile of source at twice its size, so dense screens show it at a readable scale
 * instead of shrinking it.
 */
class CanvasTileProvider(private val source: TileProvider) : TileProvider {

    /**
     * Bitmap filtering smooths the image when drawBitmap stretches it.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val tile = source.getTile(x, y, zoom) ?: return null
        val data = tile.data ?: return tile
        if (tile === TileProvider.NO_TILE) return tile
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return tile
        // The output is square and based on the source width: a 256 px tile becomes 512×512.
        val size = tile.width * 2
        val scaled = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(scaled).drawBitmap(bitmap, null, Rect(0, 0, size, size), paint)
        val stream = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return Tile(size, size, stream.toByteArray())
    }
}
