/*
 * Builds a compound intro button from the intro_button layout, with its image and label taken from
 * XML attributes.
 */
package pl.dormeren.amistad.pttk.screen.intro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import pl.dormeren.amistad.pttk.R

class IntroButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.intro_button, this)
        attrs?.let {

            // Indexes 0 and 1 are positions in the ResidingMenuButton styleable array, so
            // reordering that styleable's attributes would swap or break the drawable and text.
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.ResidingMenuButton)
            // Without attrs, the layout keeps its own defaults for image and text.
            try {
                val drawable = typedArray.getDrawable(0)
                val text = typedArray.getString(1)

                findViewById<ImageView>(R.id.intro_drawable).setImageDrawable(drawable)
                findViewById<TextView>(R.id.intro_text).apply {
                    this.text = text
                }
            } finally {
                // recycle runs in finally, so the styled attributes are released even if setting
                // the views throws.
                typedArray.recycle()
            }
        }
    }
}
