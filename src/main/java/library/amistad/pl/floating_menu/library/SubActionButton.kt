/*
 * A white oval FrameLayout whose Builder passes in an optional content view, then gives the button
 * its layout params. The content fills the button, inset by a margin on every side.
 * FloatingActionMenu reads those layout params to size the button and place it on its arc.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

/**
 * A round button of a FloatingActionMenu, showing its content view in the middle.
 */
class SubActionButton private constructor(context: Context, contentView: View?) : FrameLayout(context) {

    init {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        // A clickable view takes the taps itself instead of letting them reach the views below.
        isClickable = true
        contentView?.let {
            // The inset is 8 dp on each side, which is 16 px at density 2.
            val padding = (resources.displayMetrics.density * 8).toInt()
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER).apply {
                setMargins(padding, padding, padding, padding)
            })
        }
    }

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var layoutParams: LayoutParams? = null

        fun setContentView(contentView: View): Builder = apply { this.contentView = contentView }

        /**
         * The size of the button; 56 dp square when not set.
         */
        fun setLayoutParams(layoutParams: LayoutParams): Builder = apply { this.layoutParams = layoutParams }

        fun build(): SubActionButton = SubActionButton(context, contentView).also { button ->
            val size = (context.resources.displayMetrics.density * 56).toInt()
            // Without setLayoutParams the button is 56 dp square, which is 168 px at density 3.
            button.layoutParams = layoutParams ?: LayoutParams(size, size)
        }
    }
}
