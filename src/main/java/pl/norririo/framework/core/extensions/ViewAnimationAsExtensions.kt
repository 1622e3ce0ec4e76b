/*
 * Turns a view a quarter turn about its centre, from 0 to -90 degrees when open is true and from
 * -90 back to 0 otherwise. With fillAfter true the view keeps its final angle, so alternating open
 * values toggles it. Only drawing changes, not layout.
 */
package pl.norririo.framework.core.extensions

import android.view.View
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation

fun View.halfRotateAnimation(
    open: Boolean,
    duration: Long = 500L,
    fillAfter: Boolean = true,
    interpolator: Interpolator = OvershootInterpolator()
) {
    val rotation = if (open)
        RotateAnimation(0f, -90f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f)
    else
        RotateAnimation(-90f, 0f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f)

    rotation.duration = duration
    rotation.fillAfter = fillAfter
    rotation.interpolator = interpolator
    startAnimation(rotation)
}
