/*
 * View helpers for bottom sheets, text switchers, walking child views, inflation, text case and
 * password visibility. Most wrap a single framework call, and the logic sits in the text switcher
 * setup and the input type toggle.
 */
package pl.norririo.framework.core.extensions

import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Locale

val View.bottomSheetBehavior get() = BottomSheetBehavior.from(this)

fun TextSwitcher.assureFactorySetOrSetDefault(): Boolean {
    // A switcher with no children has no factory yet. setFactory then creates both children at
    // once, which is why children 0 and 1 can be read right after. Returns true only if a factory
    // was already set, and in that case nothing is changed.
    val factorySet = childCount != 0
    if (factorySet.not()) {
        setFactory {
            TextView(context, null, 0)
        }

        val topTextView = getChildAt(0) as TextView
        val bottomTextView = getChildAt(1) as TextView

        topTextView.gravity = Gravity.CENTER
        bottomTextView.gravity = Gravity.CENTER

        topTextView.textSize = 15f
        bottomTextView.textSize = 15f

        val inAnim: Animation = AnimationUtils.loadAnimation(
            context, android.R.anim.slide_in_left
        )
        val outAnim: Animation = AnimationUtils.loadAnimation(
            context, android.R.anim.slide_out_right
        )

        inAnim.duration = 700
        outAnim.duration = 700

        inAnimation = inAnim
        outAnimation = outAnim
    }
    return factorySet
}

fun ViewGroup.executeOnAllChildViews(transformer: (View) -> Unit) {
    val count = childCount
    for (index in 0 until count) {
        // Recurses into nested groups and calls transformer only on views that are not ViewGroups,
        // so groups themselves are never passed in.
        when (val child = getChildAt(index)) {
            is ViewGroup -> child.executeOnAllChildViews(transformer)
            else -> child?.let(transformer)
        }
    }
}

/**
 * Passing false as attachToRoot lets the layout params come from this group while returning the
 * inflated view rather than the group.
 */
fun ViewGroup.inflateAddAndReturnOnlyInflated(res: Int): View =
    LayoutInflater.from(context).inflate(res, this, false)
        .also { addView(it) }

fun ViewGroup.inflateAndReturnOnlyInflated(res: Int): View =
    LayoutInflater.from(context).inflate(res, this, false)

fun TextView.toLowerCase() {
    text = text.toString().toLowerCase(Locale.getDefault())
}

fun TextView.toUpperCase() {
    text = text.toString().toUpperCase(Locale.getDefault())
}

fun EditText.toggleInputType() {
    // Swaps between the hidden and visible password variations. Any other type is reset to plain
    // text.
    inputType = when (inputType) {
        visiblePassword -> invisiblePassword
        invisiblePassword -> visiblePassword
        else ->
            InputType.TYPE_CLASS_TEXT
    }
    // Puts the cursor back at the end of the text after the type change.
    setSelection(text.length)
}

val EditText.invisiblePassword get() = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

val EditText.visiblePassword get() = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
