/*
 * Contract for turning a line type, color, zoom and width into Paint objects that are drawn in
 * list order.
 */
package pl.norririo.framework.core_dormeren_framework.router.tile

import android.graphics.Paint
import pl.norririo.framework.core_database.configuration.LineType

interface CustomPaint {
    fun getPaints(type: LineType, color: Int, zoom: Int, lineWidth: Float): List<Paint>
}
