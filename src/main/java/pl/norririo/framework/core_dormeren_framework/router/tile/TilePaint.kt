/*
 * Builds the Paint objects that stroke route paths for each line type. One stroke Paint per
 * instance is reconfigured on every getPaints call, so a returned list stays valid only until the
 * next call; two-paint types add a new, smaller Paint for dots or squares. Stroke width, dash
 * lengths and shadow strength scale with zoom through the two helpers at the end.
 */
package pl.norririo.framework.core_dormeren_framework.router.tile

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.library.view_utils_library.setAlphaOnColor

class TilePaint(): CustomPaint {

    /**
     * Shared across calls; each branch resets join, cap and path effect, since the previous line
     * type's values would otherwise remain.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    override fun getPaints(type: LineType, color: Int, zoom: Int, lineWidth: Float): List<Paint> {

        // The incoming width is scaled again by zoom (2.8 at zoom 12 becomes 11.2), and every dash
        // length below derives from it as w.
        val newLineWidth = lineWidthForZoom(zoom, lineWidth)
        paint.strokeWidth = newLineWidth
        paint.color = color

        when(type){
            LineType.NORMAL -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE
                // A dash effect and a shadow left on the reused paint by an earlier call give way to
                // a plain PathEffect and no shadow.
                paint.pathEffect = PathEffect()
                paint.clearShadowLayer()

                return listOf(paint)
            }

            LineType.DASHED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE
                // Dashes 2w long with 2.4w gaps; at w = 5 that is 10 on, 12 off.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2, newLineWidth * 2 * 1.2f), 0f )

                // Black shadow offset 2 px down with radius 1; its strength is the
                // shadowAlphaForZoom value passed to setAlphaOnColor.
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                return listOf(paint)
            }

            LineType.SHORT_DASHED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                // Shorter dashes: 1.2w on, 2w off.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2 * 0.6f, newLineWidth * 2), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                return listOf(paint)
            }

            LineType.WIDE_DASHED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                // 2w on, 4w off; also the second layer drawn over a two-color style.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2, newLineWidth * 2 * 2), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                return listOf(paint)
            }

            LineType.DOTTED -> {
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND

                // Near-zero dashes with round caps render as round dots about w wide, spaced 70
                // dash lengths apart.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth / 33.333332f, newLineWidth / 33.333332f * 70 ), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                return listOf(paint)
            }

            LineType.SQUARED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                // Same spacing as DOTTED, but square caps make each mark a square.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth / 33.333332f, newLineWidth / 33.333332f * 70 ), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                return listOf(paint)
            }

            LineType.SQUARED_DOUBLE_DOTTED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.ROUND

                // Main dashes 2w long with 6w gaps.
                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2f, newLineWidth * 2f * 3f), 0f )
                paint.setShadowLayer(1f , 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))

                val smallerPaint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE

                    strokeWidth = newLineWidth * 0.8f
                    this.color = color

                    // Zero-length dashes every 2w with round caps draw 0.8w dots at 0, 2w, 4w, 6w,
                    // 8w, since phase 6w is whole periods; the dashes drawn over them cover those
                    // at dash ends, leaving two dots, at 4w and 6w, per gap.
                    pathEffect = DashPathEffect(floatArrayOf(0f, newLineWidth * 2f * 1f), newLineWidth * 2f * 3f )

                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND

                    setShadowLayer(0.5f, 0f , 1f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                }

                // List order is draw order: dots first, dashes on top.
                return listOf(smallerPaint, paint)
            }

            LineType.DASHED_DOTTED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2, newLineWidth * 2 * 2), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))

                val smallerPaint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE

                    strokeWidth = newLineWidth
                    this.color = color

                    // One dot per 6w period, shifted by phase 2w so it lands at 4w, the middle of
                    // each gap between main dashes.
                    pathEffect = DashPathEffect(floatArrayOf(0f, newLineWidth * 2  * 3),
                        newLineWidth * 2  )

                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND

                    setShadowLayer(1f, 0f , 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                }

                // Dashes first, dots on top.
                return listOf(paint, smallerPaint)
            }

            LineType.DASHED_SQUARED -> {
                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2, newLineWidth * 2 * 2), 0f )
                paint.setShadowLayer(1f, 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))

                val smallerPaint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE

                    strokeWidth = newLineWidth
                    this.color = color

                    // Same placement as DASHED_DOTTED, but square caps make the gap marker a
                    // square.
                    pathEffect = DashPathEffect(floatArrayOf(0f, newLineWidth * 2  * 3),
                        newLineWidth * 2  )

                    strokeCap = Paint.Cap.SQUARE
                    strokeJoin = Paint.Join.MITER

                    setShadowLayer(1f, 0f , 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                }

                return listOf(paint, smallerPaint)
            }

            LineType.DASHED_DOUBLE_SQUARED -> {

                paint.strokeJoin = Paint.Join.MITER
                paint.strokeCap = Paint.Cap.SQUARE

                paint.pathEffect = DashPathEffect(floatArrayOf(newLineWidth * 2f, newLineWidth * 2f * 3f), 0f )
                paint.setShadowLayer(1f , 0f, 2f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))

                val smallerPaint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE

                    strokeWidth = newLineWidth * 0.8f
                    this.color = color

                    strokeCap = Paint.Cap.SQUARE
                    strokeJoin = Paint.Join.MITER

                    // Like SQUARED_DOUBLE_DOTTED with square caps: markers at 4w and 6w remain in
                    // each gap once the dashes are drawn over them.
                    pathEffect = DashPathEffect(floatArrayOf(0f, newLineWidth * 2f ), newLineWidth * 2f * 3f )

                    setShadowLayer(0.5f, 0f , 1f, setAlphaOnColor(Color.BLACK, shadowAlphaForZoom(zoom)))
                }

                return listOf(smallerPaint, paint)
            }
        }

    }

    /**
     * Same scaling as RouterTileProvider: width as is up to zoom 8, times zoom - 8 up to 14, times
     * 8 from 15.
     */
    private fun lineWidthForZoom(zoom: Int, styleWidth: Float): Float {
        if (zoom <= 8) return 1.0f * styleWidth;
        else if (zoom < 15) return (zoom - 8).toFloat() * styleWidth;
        return 8 * styleWidth;
    }

    /**
     * 0 at zoom 8 and below, rising 25 per level from 9 to 14 (zoom 12 gives 100), and 200 from
     * 15.
     */
    private fun shadowAlphaForZoom(zoom: Int): Int {
        return when {
            zoom <= 8 -> 0
            zoom >= 15 -> 200
            else -> 25 * (zoom - 8)
        }
    }
}
