/*
 * Small helpers over Context, View and Fragment: dp-to-pixel conversion, toasts, colour lookup,
 * layout inflaters, hiding the keyboard and replacing a colour's alpha. The View and Fragment
 * versions forward to the Context ones. The Fragment versions go through requireContext, so they
 * throw when the fragment has no context. The @JvmName functions give Java callers plain static
 * names.
 */
package pl.norririo.library.view_utils_library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Scales by the display density and then truncates. For example, 3 at density 2.75 gives 8.25,
 * which becomes 8.
 */
fun Context.dip(value: Int): Int = dip(value.toFloat()).toInt()

fun Context.dip(value: Float): Float = value * resources.displayMetrics.density

fun View.dip(value: Int): Int = context.dip(value)

fun Fragment.dip(value: Int): Int = requireContext().dip(value)

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Fragment.toast(message: CharSequence) = requireContext().toast(message)

/**
 * messageId is a string resource, resolved with the fragment's getString.
 */
fun Fragment.toast(messageId: Int) = toast(getString(messageId))

fun Fragment.longToast(message: CharSequence) =
    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

fun Context.loadColor(colorId: Int): Int = ContextCompat.getColor(this, colorId)

@JvmName("loadColorOf")
fun loadColor(context: Context, colorId: Int): Int = context.loadColor(colorId)

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

val View.layoutInflater: LayoutInflater
    get() = context.layoutInflater

/**
 * A null context makes requireNotNull throw IllegalArgumentException; no null is returned.
 */
@JvmName("layoutInflaterOf")
fun Context?.getLayoutInflater(): LayoutInflater = requireNotNull(this).layoutInflater

@JvmName("layoutInflaterOfView")
fun View.getLayoutInflater(): LayoutInflater = layoutInflater

fun hideKeyboard(context: Context, view: View) {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Returns the color with its alpha replaced, e.g. (Color.BLACK, 200) gives 0xC8000000.
 */
fun setAlphaOnColor(color: Int, alpha: Int): Int =
    Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
