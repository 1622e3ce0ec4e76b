/*
 * Shorthand for views: click listeners, showing and hiding (hidden means GONE), fading, one-sided
 * padding, text colour as a property and a text-change callback. fadeIn and fadeOut use the view's
 * single animator and cancel whatever is running first. Calling one while the other runs therefore
 * turns around from the current alpha.
 */
package pl.norririo.library.view_utils_library

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.text.Editable
import android.text.TextWatcher

fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }

@JvmName("onClickOf")
fun onClick(view: View, action: (View) -> Unit) = view.onClick(action)

fun View.showView() {
    visibility = View.VISIBLE
}

/**
 * Hidden views take no space (GONE).
 */
fun View.hideView() {
    visibility = View.GONE
}

@JvmName("showViewOf")
fun showView(view: View) = view.showView()

@JvmName("hideViewOf")
fun hideView(view: View) = view.hideView()

fun View.setVisibilityBoolean(visible: Boolean) = if (visible) showView() else hideView()

private const val FADE_DURATION = 300L

/**
 * Shows the view and brings it from transparent to opaque.
 */
fun View.fadeIn() {
    // Cancelling drops a running fadeOut's end action, so the view is not set to GONE after it
    // fades back in.
    animate().cancel()
    if (visibility != View.VISIBLE) {
        // The view starts from 0 only when it was not visible; a visible view fades up from its
        // current alpha.
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(1f).setDuration(FADE_DURATION)
}

/**
 * Fades the view out and hides it once transparent.
 */
fun View.fadeOut() {
    animate().cancel()
    // GONE and INVISIBLE views are left untouched, with no animation started.
    if (visibility != View.VISIBLE) return
    animate().alpha(0f).setDuration(FADE_DURATION).withEndAction { visibility = View.GONE }
}

fun View.setLeftPadding(padding: Int) = setPadding(padding, paddingTop, paddingRight, paddingBottom)

fun View.setRightPadding(padding: Int) = setPadding(paddingLeft, paddingTop, padding, paddingBottom)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * The action gets the whole text after every change.
 */
fun EditText.onTextChanged(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    // A null Editable gives the action an empty string.
    override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
})
