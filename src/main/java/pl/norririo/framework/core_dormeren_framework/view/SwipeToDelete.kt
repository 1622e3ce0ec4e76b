/*
 * Paints a red strip behind a row while it is swiped left or right, leaving the deletion to
 * subclasses through onSwiped. Dragging to reorder is refused.
 */
package pl.norririo.framework.core_dormeren_framework.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row sideways deletes it (onSwiped says how); a red background shows under the row
 * while it is swiped.
 */
abstract class SwipeToDelete(
    context: Context?,
    dragDirs: Int = 0,
    swipeDirs: Int = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    private val backgroundPaint = Paint().apply { color = Color.RED }

    /**
     * Returning false refuses every move, so no row is ever reordered by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // The strip covers exactly the gap the row uncovers: for dX 120 it spans left to left +
        // 120, for dX -120 it spans right - 120 to right. At dX 0 nothing is drawn.
        if (dX > 0) {
            canvas.drawRect(row.left.toFloat(), row.top.toFloat(), row.left + dX, row.bottom.toFloat(), backgroundPaint)
        } else if (dX < 0) {
            canvas.drawRect(row.right + dX, row.top.toFloat(), row.right.toFloat(), row.bottom.toFloat(), backgroundPaint)
        }
        // The base call moves the row by dX, opening the gap that the strip fills.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
