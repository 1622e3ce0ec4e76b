/*
 * Computes the centre of the cross image in the fragment's view, in pixels. Each coordinate is the
 * image's position plus half its size, truncated to Int. For example, width 41 at x 100 gives 100
 * + 20.5 = 120.5, which becomes 120.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.graphics.Point
import android.widget.ImageView
import pl.dormeren.amistad.pttk.R

internal class GetCrossPosition(
    private val fragment: GlobalMapFragment
) : () -> Point {
    override fun invoke(): Point {
        // Throws if the fragment has no view yet, because view is force-unwrapped on each of the
        // four lookups.
        return Point(
            (fragment.view!!.findViewById<ImageView>(R.id.cross_image).width / 2.toFloat() + fragment.view!!
                .findViewById<ImageView>(R.id.cross_image).x).toInt(), (fragment.view!!
                .findViewById<ImageView>(R.id.cross_image).height / 2.toFloat() + fragment.view!!
                .findViewById<ImageView>(R.id.cross_image).y).toInt()
        )
    }
}
