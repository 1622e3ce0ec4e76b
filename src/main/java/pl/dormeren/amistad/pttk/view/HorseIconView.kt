/*
 * Draws a filled circle centred in the view, over whatever the ImageView itself draws, then
 * outlines the view's full bounds with a semi-transparent black stroke. The two draw overloads
 * only store colours in the paints and call invalidate, so the new colours show up on the next
 * onDraw pass. A ColorValue.Single passes its one colour as both the first and second colour.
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

class HorseIconView(context: Context?, attrs: AttributeSet?) : ImageView(context, attrs) {

    private val firstPaint: Paint by lazy {
        Paint().apply {
            color = Color.RED
            strokeWidth = 1f
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private val secondPaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            strokeWidth = 1f
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private val strokePaint: Paint by lazy {
        Paint().apply {
            color = Color.BLACK.setAlphaOnColor(200)
            strokeWidth = 2f
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
    }
    /**
     * Kept as a field and refilled on every frame, so onDraw does not create a new Path each time.
     */
    private val strokePath = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // Example: a 200x100 view takes 50 from the shorter side, and halving it gives 25, so the
        // circle spans half the height.
        var radius = if (width > height) {
            height / 2
        } else {
            width / 2
        }
        radius *= 0.5f
        canvas.drawCircle(width / 2f, height / 2f, radius, firstPaint)

        strokePath.run {
            // The Path is reused across frames, so it has to be reset first, or each draw would
            // add one more rectangle to it.
            reset()
            moveTo(0f, 0f)
            lineTo(width, 0f)
            lineTo(width, height)
            lineTo(0f, height)
            lineTo(0f, 0f)
            close()
        }
        canvas.drawPath(strokePath, strokePaint)
    }

    fun draw(colorValue: ColorValue) {
        when (colorValue) {
            is ColorValue.Single -> {
                draw(colorValue.firstColor, colorValue.firstColor)
            }
            is ColorValue.Double -> {
                draw(colorValue.firstColor, colorValue.secondColor)
            }
        }
    }

    fun draw(firstColor: Int, secondColor: Int) {
        firstPaint.color = firstColor
        secondPaint.color = secondColor
        invalidate()
    }
}
