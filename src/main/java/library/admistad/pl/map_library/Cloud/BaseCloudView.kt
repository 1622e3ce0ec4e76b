/*
 * Builds each cloud in code as a white, rounded, raised card with one row per item, then hands it
 * to Cloud for placing. showView reads the items and the listener at the moment it runs, so
 * setItems and setOnItemSelectedListener must be called before it.
 */
package library.admistad.pl.map_library.Cloud

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * A cloud that stacks one row per item, each made by prepareView; a click on a row reports its
 * item to the listener.
 */
abstract class BaseCloudView<T>(container: FrameLayout) : AbsCloudView<T>(container) {

    abstract fun prepareView(item: T): View

    override fun showView(x: Int, y: Int): Cloud<T> {
        // Only the cloud this instance showed last is removed; clouds from other instances stay in
        // the container.
        shownCloud?.remove()
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Sizes are in dp, so at density 2.0 the padding is 16 px and the corner radius 16 px.
            val padding = (8 * density).toInt()
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
            elevation = 4 * density
        }
        val cloud = Cloud<T>(list, container)
        cloudItems.forEach { item ->
            val row = prepareView(item)
            // A listener set after showView does not reach rows that are already shown.
            itemSelectedListener?.let { listener ->
                row.setOnClickListener { listener.onItemSelected(cloud, item) }
            }
            list.addView(row)
        }
        container.addView(list, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // Width and height are still zero here, so the first placement is rough; Cloud's layout
        // listener places it again once it is measured.
        cloud.updatePosition(x, y)
        shownCloud = cloud
        return cloud
    }
}
