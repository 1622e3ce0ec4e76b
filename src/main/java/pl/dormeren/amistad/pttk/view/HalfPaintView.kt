/*
 * Custom ImageView that draws a centred circle split horizontally into two colours, with a
 * translucent black outline. draw(ColorValue) and draw(Int, Int) store the colours in the paints
 * and call invalidate. onDraw recomputes the circle from the current size every time.
 */
package pl.dormeren.amistad.pttk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core.extensions.setAlphaOnColor

class HalfPaintView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    private val firstPaint by lazy {
        Paint().apply {
            color = Color.BLACK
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

    private val oval = RectF()

    private var center_x = 0f

    private var center_y = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = this.height.toFloat()
        // The radius is 90% of half the smaller side, leaving a margin for the outline; for
        // example, 100×60 gives radius 27, centre (50,30) and oval (23,3,77,57).
        val size = (if (width > height) height / 2 else width / 2) * 0.9f
        center_x = width / 2
        center_y = height / 2
        oval.set(center_x - size, center_y - size, center_x + size, center_y + size)
        // Canvas angles run clockwise from three o'clock, so the first 180° sweep fills the lower
        // half with the first colour and the second fills the upper half. With FILL style and no
        // centre, a half-circle arc fills the half disc.
        canvas.drawArc(oval, 0f, 180f, false, firstPaint)
        canvas.drawArc(oval, 180f, 180f, false, secondPaint)
        canvas.drawArc(oval, 0f, 360f, false, strokePaint)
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
