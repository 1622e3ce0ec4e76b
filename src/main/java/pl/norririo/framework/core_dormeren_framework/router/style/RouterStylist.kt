package pl.norririo.framework.core_dormeren_framework.router.style

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment

/**
 * Gives each segment the styles of its lines (one line per style, drawn side by side).
 */
abstract class RouterStylist {

    abstract fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>>

    companion object {
        /**
         * Every segment as one solid line of color, width pixels wide.
         */
        fun OneColorStyling(color: ColorValue, width: Float = 3f): RouterStylist = object : RouterStylist() {
            private val style = listOf(SegmentStyle(color, width, LineType.NORMAL))
            override fun generateSegmentStyles(segments: List<MapSegment>) = segments.associate { it.id to style }
        }

        /**
         * As above, color being an ARGB int.
         */
        fun OneColorStyling(color: Int, width: Float = 3f): RouterStylist = OneColorStyling(ColorValue.Single(color), width)

        /**
         * The styles given by segment id; segments missing from styleMap are not drawn.
         */
        fun PredefinedStylist(styleMap: Map<Int, List<SegmentStyle>>): RouterStylist = object : RouterStylist() {
            override fun generateSegmentStyles(segments: List<MapSegment>) =
                segments.mapNotNull { segment -> styleMap[segment.id]?.let { segment.id to it } }.toMap()
        }
    }
}
