package pl.norririo.framework.core.color

import android.graphics.Color

/**
 * An ARGB colour.
 */
class IntegerColor(val color: Int) {

    val colorValue: ColorValue
        get() = ColorValue.Single(color)

    /**
     * The same colour with alpha [alpha] (0..255).
     */
    fun applyAlpha(alpha: Int): IntegerColor =
        IntegerColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))

    companion object {
        /**
         * Reads "#RRGGBB" or "#AARRGGBB".
         */
        fun fromHexString(hex: String): IntegerColor = IntegerColor(Color.parseColor(hex))
    }
}
