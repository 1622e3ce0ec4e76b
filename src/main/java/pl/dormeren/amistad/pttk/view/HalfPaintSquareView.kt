/*
 * Custom ImageView that, after its normal image, fills the lower-left triangle of its bounds with
 * the first colour and outlines the whole rectangle. draw(ColorValue) and draw(Int, Int) store the
 * colours in the paints and call invalidate, so the new colour appears on the next onDraw.
 */
package pl.dormeren.amistad.pttk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core.extensions.setAlphaOnColor

class HalfPaintSquareView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    private val firstPaint by lazy {
        Paint().apply {
            color = Color.RED
            strokeWidth = 1f
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private val secondPaint by lazy {
        Paint().apply {
            color = Color.WHITE
            strokeWidth = 1f
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private val strokePaint by lazy {
        Paint().apply {
            color = Color.BLACK.setAlphaOnColor(200)
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }

    /**
     * The paths are fields that are reset and rebuilt on each onDraw, so size changes are picked
     * up without allocating during drawing.
     */
    private val path = Path()

    private val strokePath = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = this.height.toFloat()
        path.reset()
        // The triangle runs top-left, bottom-right, bottom-left; on a 40×40 view its vertices are
        // (0,0), (40,40) and (0,40).
        path.moveTo(0f, 0f)
        path.lineTo(width, height)
        path.lineTo(0f, height)
        path.lineTo(0f, 0f)
        path.close()

        strokePath.reset()
        strokePath.moveTo(0f, 0f)
        strokePath.lineTo(width, 0f)
        strokePath.lineTo(width, height)
        strokePath.lineTo(0f, height)
        strokePath.lineTo(0f, 0f)
        strokePath.close()
        // The fill goes first so the outline is drawn on top of it.
        canvas.drawPath(path, firstPaint)
        canvas.drawPath(strokePath, strokePaint)
    }

    fun draw(colorValue: ColorValue) {
        when (colorValue) {
            is ColorValue.Single -> draw(colorValue.firstColor, colorValue.firstColor)
            is ColorValue.Double -> draw(colorValue.firstColor, colorValue.secondColor)
        }
    }

    fun draw(firstColor: Int, secondColor: Int) {
        firstPaint.color = firstColor
        secondPaint.color = secondColor
        invalidate()
    }

}
