/*
 * Draws tiles with no visible content: onDraw fills the canvas with fully transparent paint, which
 * under default blending leaves existing pixels unchanged.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import pl.norririo.framework.core_dormeren_framework.router.tile.AbstractThreadSafeTileProvider
import pl.norririo.framework.core_dormeren_framework.router.tile.CustomPaint
import pl.norririo.framework.core_dormeren_framework.router.tile.TileProjection

/**
 * tileSize defaults to 256 pixels per side unless a caller passes another value.
 */
class TransparentTileProvider(override val tileSize: Int = 256) : AbstractThreadSafeTileProvider() {

    override fun onDraw(canvas: Canvas, projection: TileProjection, paint: CustomPaint) = canvas.drawPaint(Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
    })
}
