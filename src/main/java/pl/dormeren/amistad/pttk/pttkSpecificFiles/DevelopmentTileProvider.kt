/*
 * Draws a placeholder tile for any request: a white square with a black outline, with the tile's
 * zoom/x/y coordinates centred on it as text.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path

import pl.norririo.framework.core_dormeren_framework.router.tile.AbstractThreadSafeTileProvider
import pl.norririo.framework.core_dormeren_framework.router.tile.CustomPaint
import pl.norririo.framework.core_dormeren_framework.router.tile.TileProjection

class DevelopmentTileProvider : AbstractThreadSafeTileProvider() {
    override val tileSize = 256

    override fun onDraw(canvas: Canvas, projection: TileProjection, paint: CustomPaint) {
        val bg = android.graphics.Paint()
        bg.color = Color.WHITE
        bg.style = android.graphics.Paint.Style.FILL
        canvas.drawPaint(bg)
        drawStroke(canvas)

        val textPaint = android.graphics.Paint()
        textPaint.color = Color.BLACK
        textPaint.style = android.graphics.Paint.Style.FILL
        textPaint.textSize = 25f

        // For horizontal centring on a 256-pixel canvas with text 100 pixels wide, x is 128 - 50 =
        // 78. The y value is the baseline, so the text sits just above the centre line.
        val text = "${projection.zoom}/${projection.x}/${projection.y}"
        val textWidth: Float = textPaint.measureText(text)

        canvas.drawText(
            text,
            ((canvas.width.toFloat()/ 2 - textWidth / 2)),
            (canvas.height/ 2f),
            textPaint,
        )
    }

    private fun drawStroke(canvas: Canvas) {
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        val paint = android.graphics.Paint()
        paint.color = Color.BLACK
        paint.style = android.graphics.Paint.Style.STROKE

        // Without a moveTo the path starts at (0, 0), so these four lines trace the full border
        // back to the origin.
        val line = Path()
        line.lineTo(width, 0f)
        line.lineTo(width, height)
        line.lineTo(0f, height)
        line.lineTo(0f, 0f)

        canvas.drawPath(line, paint)
    }
}
