package library.admistad.pl.map_library.Cloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A cloud (a bubble over the map pointing at a spot) listing items. It is drawn into container,
 * the map's cloud layer; one instance shows at most one cloud at a time.
 */
abstract class AbsCloudView<T>(protected val container: FrameLayout) {

    val context: Context
        get() = container.context

    protected val inflater: LayoutInflater = LayoutInflater.from(container.context)

    /**
     * Names the kind of cloud.
     */
    abstract val id: String

    protected var cloudItems: List<T> = emptyList()
    protected var itemSelectedListener: OnItemSelectedListener<T>? = null
    protected var shownCloud: Cloud<T>? = null

    fun setItems(items: List<T>) {
        cloudItems = items
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>) {
        itemSelectedListener = listener
    }

    /**
     * Shows the cloud with its tip at the container's pixel x, y, removing the one shown before.
     */
    abstract fun showView(x: Int, y: Int): Cloud<T>

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }

    /**
     * One shown cloud; its view's bottom centre sits on the point it was shown at.
     */
    class Cloud<T>(val view: View, private val container: FrameLayout) {

        var isRemoved = false
            private set

        private var anchorX = 0
        private var anchorY = 0

        init {
            view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> place() }
        }

        fun updatePosition(x: Int, y: Int) {
            anchorX = x
            anchorY = y
            place()
        }

        private fun place() {
            view.translationX = (anchorX - view.width / 2).toFloat()
            view.translationY = (anchorY - view.height).toFloat()
        }

        fun remove() {
            if (isRemoved) return
            isRemoved = true
            container.removeView(view)
        }
    }
}
