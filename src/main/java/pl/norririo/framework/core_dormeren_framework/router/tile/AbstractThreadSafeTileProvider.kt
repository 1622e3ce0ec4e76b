package pl.norririo.framework.core_dormeren_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Provides thread safe tiles. One bitmap per thread is initialized and reused
 * for drawing every tile requested on that thread.
 * The bitmap is transformed to a png byte stream.
 *
 */
abstract class AbstractThreadSafeTileProvider(): TileProvider {

    /**
     * Each thread gets its own bitmap, created on its first get(), so concurrent getTile calls
     * never draw into the same pixels.
     */
    private val tlBitmap = BitMapThreadLocal()
    protected open val tileSize = 512;

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val projection = TileProjection(tileSize, x, y, zoom)
        val bm = getNewBitmap()
        // A new TilePaint is made per tile because TilePaint mutates one shared Paint on every
        // call, so sharing one across threads would mix styles.
        this.onDraw(Canvas(bm), projection, TilePaint())

        return Tile(
            tileSize,
            tileSize,
            bitmapToByteArray(bm)
        )
    }

    private fun getNewBitmap(): Bitmap {
        val bm: Bitmap? = tlBitmap.get()
        // The bitmap is reused across tiles on this thread, so clearing it to fully transparent
        // removes the previous tile's drawing.
        bm!!.eraseColor(0)

        return bm
    }

    abstract fun onDraw(canvas: Canvas, projection: TileProjection, paint: CustomPaint)

    /**
     * Convert {@link Bitmap} object to a byte array.
     *
     * @param bm The bitmap object
     * @return The byte array
     */
    private fun bitmapToByteArray(bm: Bitmap): ByteArray {

        // Creating the byte array
        val stream = ByteArrayOutputStream()
        // PNG keeps the transparent background. It is lossless, so the quality argument of 100 has
        // no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream)

        return stream.toByteArray()
    }

    /**
     * Helper function to build an Android {@link Path} object.
     *
     * @param points List of points
     * @return A path object
     */
    protected fun buildPath(points: List<Point>): Path {
        // Creating the path
        val path = Path()
        // The first point starts the path and each later point adds a straight line to it. An
        // empty list gives an empty path.
        var isFirst = true
        for (p in points) {
            if (isFirst) {
                path.moveTo(p.x.toFloat(), p.y.toFloat())
                isFirst = false
            } else {
                path.lineTo(p.x.toFloat(), p.y.toFloat())
            }
        }

        return path
    }

    /**
     * Initial a new instance of a bitmap for each thread.
     */
    inner class BitMapThreadLocal : ThreadLocal<Bitmap?>() {

        override fun initialValue(): Bitmap {
            // ARGB_8888 keeps an alpha channel so undrawn areas stay transparent over the map.
            return Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
        }
    }
}
