/*
 * The Builder collects the main view, the radius and the sub-action views, and the constructor
 * makes a click on the main view switch between open and closed. Opening finds the window's
 * content view, works out the main view's centre in its coordinates, and adds each sub view there
 * at a point on the arc. Closing takes each attached sub view out of its parent, with or without a
 * fade back to the centre. isOpen is the only state, and the optional listener hears about each
 * change after it is made.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin

/**
 * A menu opened by tapping the view it is attached to: its buttons spread on a quarter circle of the
 * given radius up and to the left of that view, over the screen's content, and tapping the view
 * again takes them back.
 */
class FloatingActionMenu private constructor(
    private val mainActionView: View,
    private val radius: Int,
    private val subActionViews: List<View>,
    private val stateChangeListener: MenuStateChangeListener?
) {
    /**
     * Changes at the end of open and close, so it reads false while a closing animation is still
     * running.
     */
    private var isOpen = false

    init {
        // This replaces any click listener already set on the main view.
        mainActionView.setOnClickListener { toggle(true) }
    }

    private fun toggle(animated: Boolean) = if (isOpen) close(animated) else open(animated)

    private fun open(animated: Boolean) {
        // With no content view, open returns early: nothing is added, isOpen stays false and no
        // listener is called.
        val content = mainActionView.rootView.findViewById<ViewGroup>(android.R.id.content) ?: return
        val (centerX, centerY) = centerIn(content)
        subActionViews.forEachIndexed { index, view ->
            // Angles run from 180° (left) to 270° (up), as in screen coordinates y grows downwards.
            val angle = Math.toRadians(180.0 + if (subActionViews.size > 1) 90.0 * index / (subActionViews.size - 1) else 45.0)
            // The size comes from the view's own layout params, such as those
            // SubActionButton.Builder sets, and is 0 when there are none. With three views, the
            // angles are 180°, 225° and 270°. A single view sits at 225°.
            val width = view.layoutParams?.width ?: 0
            val height = view.layoutParams?.height ?: 0
            val params = FrameLayout.LayoutParams(width, height, Gravity.TOP or Gravity.START).apply {
                // Half the size is subtracted so the view's centre lands on the arc. With centre
                // (500, 800), radius 200 and 180°, the centre goes to x 300.
                leftMargin = (centerX + radius * cos(angle)).toInt() - width / 2
                topMargin = (centerY + radius * sin(angle)).toInt() - height / 2
            }
            (view.parent as? ViewGroup)?.removeView(view)
            content.addView(view, params)
            if (animated) {
                view.alpha = 0f
                // The translation puts the view back at the main view's centre, and animating to 0
                // then moves it out to its place on the arc.
                view.translationX = centerX - params.leftMargin - width / 2f
                view.translationY = centerY - params.topMargin - height / 2f
                view.animate().alpha(1f).translationX(0f).translationY(0f).setDuration(ANIMATION_DURATION)
            }
        }
        isOpen = true
        stateChangeListener?.onMenuOpened(this, animated)
    }

    private fun close(animated: Boolean) {
        subActionViews.forEach { view ->
            val parent = view.parent as? ViewGroup ?: return@forEach
            if (animated) {
                // open added each view with FrameLayout.LayoutParams, so the margins can be read
                // back from them.
                val params = view.layoutParams as FrameLayout.LayoutParams
                // The centre is worked out against the view's actual parent.
                val (centerX, centerY) = centerIn(parent)
                // Each view is removed only when its animation ends, so it is still attached when
                // close returns.
                view.animate().alpha(0f)
                    .translationX(centerX - params.leftMargin - params.width / 2f)
                    .translationY(centerY - params.topMargin - params.height / 2f)
                    .setDuration(ANIMATION_DURATION)
                    .withEndAction { parent.removeView(view) }
            } else {
                parent.removeView(view)
            }
        }
        isOpen = false
        stateChangeListener?.onMenuClosed(this, animated)
    }

    /**
     * The middle of the main view in the content view's coordinates.
     */
    private fun centerIn(content: View): Pair<Float, Float> {
        // Both positions are taken in window coordinates, so their difference is relative to
        // content. For a main view at (900, 1700) that is 112 px square, with content at (0, 63),
        // the centre is (956, 1693).
        val main = IntArray(2).also { mainActionView.getLocationInWindow(it) }
        val origin = IntArray(2).also { content.getLocationInWindow(it) }
        return (main[0] - origin[0] + mainActionView.width / 2f) to (main[1] - origin[1] + mainActionView.height / 2f)
    }

    interface MenuStateChangeListener {
        fun onMenuOpened(floatingMenu: FloatingActionMenu, animated: Boolean)
        fun onMenuClosed(floatingMenu: FloatingActionMenu, animated: Boolean)
    }

    class Builder(context: Context) {
        private val subActionViews = mutableListOf<View>()
        /**
         * The default radius is 100 dp, which is 300 px at density 3.
         */
        private var radius = (context.resources.displayMetrics.density * 100).toInt()
        private var mainActionView: View? = null
        private var stateChangeListener: MenuStateChangeListener? = null

        fun addSubActionView(view: View): Builder = apply { subActionViews.add(view) }

        fun setRadius(radius: Int): Builder = apply { this.radius = radius }

        fun attachTo(view: View): Builder = apply { mainActionView = view }

        fun setStateChangeListener(listener: MenuStateChangeListener?): Builder = apply { stateChangeListener = listener }

        /**
         * attachTo must have been called. toList copies the views, so later Builder calls do not
         * change a menu that is already built.
         */
        fun build(): FloatingActionMenu = FloatingActionMenu(
            requireNotNull(mainActionView) { "attachTo must be called before build" },
            radius,
            subActionViews.toList(),
            stateChangeListener
        )
    }

    private companion object {
        /**
         * Used for both the opening and the closing animation.
         */
        const val ANIMATION_DURATION = 300L
    }
}
