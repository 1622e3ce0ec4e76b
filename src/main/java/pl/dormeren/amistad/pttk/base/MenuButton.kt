/*
 * Compound menu entry that inflates an icon-and-label layout into itself and fills both children
 * from XML attributes. The icon can be tinted later through setDrawableTint.
 */
package pl.dormeren.amistad.pttk.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.view_utils_library.loadColor
import pl.dormeren.amistad.pttk.R

class MenuButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.residing_menu_button, this)
        attrs?.let {

            // Reads the drawable at styleable index 0 and the string at index 1. Either may be
            // null when the attribute is unset, and the matching child is then left empty. The
            // finally block recycles the TypedArray even if a lookup throws.
            getContext().obtainStyledAttributes(it, R.styleable.ResidingMenuButton).apply {
                try {
                    val menuDrawable = getDrawable(0)
                    val menuText = getString(1)

                    findViewById<ImageView>(R.id.menu_drawable).setImageDrawable(menuDrawable)
                    findViewById<TextView>(R.id.menu_text).text = menuText
                } finally {
                    recycle()
                }
            }
        }
    }

    fun setDrawableTint(colorRes: Int) {
        val color = context.loadColor(colorRes)
        findViewById<ImageView>(R.id.menu_drawable).imageTintList = ColorStateList.valueOf(color)
    }
}
