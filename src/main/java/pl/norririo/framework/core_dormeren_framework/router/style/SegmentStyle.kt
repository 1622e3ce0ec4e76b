package pl.norririo.framework.core_dormeren_framework.router.style

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.configuration.LineType

/**
 * How one line of a segment is drawn; width is in pixels at the lowest zoom.
 */
data class SegmentStyle(val color: ColorValue, val width: Float, val lineType: LineType)
