/*
 * Holds the cluster icon's look, which is fixed once built; the builder starts from a blue fill
 * with a white stroke and white text.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Color

/**
 * Colours and size of the cluster icon (a circle with the item count).
 */
class IconStyle private constructor(
    val clusterBackgroundColor: Int,
    val clusterStrokeColor: Int,
    val clusterTextColor: Int,
    val clusterSizePx: Int
) {
    class Builder(context: Context) {
        private var backgroundColor = Color.rgb(0, 100, 160)
        private var strokeColor = Color.WHITE
        private var textColor = Color.WHITE
        /**
         * The size follows screen density, for example 40 × 2.0 = 80 px, and has no setter; the
         * text colour has none either.
         */
        private val sizePx = (40 * context.resources.displayMetrics.density).toInt()

        fun setClusterBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun setClusterStrokeColor(color: Int) = apply { strokeColor = color }

        fun build() = IconStyle(backgroundColor, strokeColor, textColor, sizePx)
    }
}
