/*
 * A horizontal layout of a text field and a search button. The button toggles between expand,
 * which widens the view, fades the field in and opens the keyboard, and collapse, which clears the
 * text, hides the keyboard and fades the field out.
 */
package pl.norririo.library.animated_search_view_library

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A search icon that opens into a text field when tapped. Collapsing clears the text and closes it
 * again.
 */
class AnimatedSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val editText: EditText = EditText(context).apply {
        isSingleLine = true
        hint = context.getString(android.R.string.search_go)
        visibility = View.GONE
    }

    private val searchButton = ImageButton(context).apply {
        setImageResource(android.R.drawable.ic_menu_search)
        background = null
        setOnClickListener { if (isExpanded) collapse() else expand() }
    }

    var isExpanded: Boolean = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 gives the field whatever space the button leaves.
        addView(editText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(searchButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun expand() {
        isExpanded = true
        // Skipped while the view has no layout params; reassigning them applies the new width.
        layoutParams?.let { it.width = LayoutParams.MATCH_PARENT; layoutParams = it }
        editText.alpha = 0f
        editText.visibility = View.VISIBLE
        editText.animate().alpha(1f).setDuration(ANIMATION_DURATION)
        editText.requestFocus()
        // Called after requestFocus because the keyboard attaches to the focused field.
        inputMethodManager().showSoftInput(editText, 0)
    }

    fun collapse() {
        isExpanded = false
        editText.setText("")
        inputMethodManager().hideSoftInputFromWindow(editText.windowToken, 0)
        // The field is hidden and the view narrowed only once the 200 ms fade ends.
        editText.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction {
            editText.visibility = View.GONE
            layoutParams?.let { it.width = LayoutParams.WRAP_CONTENT; layoutParams = it }
        }
    }

    private fun inputMethodManager() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    private companion object {
        const val ANIMATION_DURATION = 200L
    }
}
