package pl.norririo.framework.core.extensions

import android.graphics.Color

/**
 * The color with its alpha replaced by [alpha] (0..255).
 */
fun Int.setAlphaOnColor(alpha: Int): Int = Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))

/**
 * Seconds to milliseconds.
 */
fun Long.toMilis(): Long = this * 1000
