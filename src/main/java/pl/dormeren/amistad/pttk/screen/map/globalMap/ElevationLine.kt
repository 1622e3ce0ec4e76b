/*
 * Draws one straight accent-colored line from a given point to the center of another view.
 * drawLine stores both endpoints and invalidates, so the next onDraw paints the line.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.view_utils_library.dip
import pl.dormeren.amistad.pttk.R

class ElevationLine(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * All endpoints start at zero, so before drawLine runs, onDraw draws a zero-length line at the
     * origin.
     */
    private var startPointX = 0f
    private var startPointY = 0f
    private var endPointX = 0f
    private var endPointY = 0f

    private val paint by lazy {
        Paint().apply {
            color = BaseDormerenApplication.getColor(R.color.colorAccent)
            strokeWidth = BaseDormerenApplication.application.dip(2f)
        }
    }

    fun drawLine(userPoint: Point, crossPoint: View) {
        startPointX = userPoint.x.toFloat()
        startPointY = userPoint.y.toFloat()

        // View.x and View.y are positions in the parent, so the line meets crossPoint's center
        // only if both views share that origin; for example, width 40 and x 100 give 120.
        endPointX = crossPoint.width / 2f + crossPoint.x
        endPointY = crossPoint.height / 2f + crossPoint.y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(startPointX, startPointY, endPointX, endPointY, paint)
    }

}
