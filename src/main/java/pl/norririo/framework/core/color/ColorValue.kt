package pl.norririo.framework.core.color

import android.graphics.Color

/**
 * The colour of a line: one colour, or two (a first colour with the second drawn over it).
 */
sealed class ColorValue(val firstColor: Int) {

    class Single(val color: Int) : ColorValue(color)

    class Double(firstColor: Int, val secondColor: Int) : ColorValue(firstColor)

    companion object {
        /**
         * One colour; without [hasAlpha] the colour is made fully opaque.
         */
        fun fromColor(color: Int, hasAlpha: Boolean): ColorValue =
            Single(if (hasAlpha) color else Color.rgb(Color.red(color), Color.green(color), Color.blue(color)))
    }
}
