/*
 * An AutoCompleteTextView that offers suggestions with no typed text, because enoughToFilter is
 * always true. A click or gaining focus clears the text and opens the dropdown. On focus, the
 * cleared listeners run only when an adapter is set.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.AutoCompleteTextView

import pl.norririo.library.view_utils_library.onClick

class InstantAutoCompletableTextView(context: Context?, attrs: AttributeSet?) : AutoCompleteTextView(context, attrs) {

    private val onClearedListeners = mutableListOf<() -> Unit>()

    init {
        // Clicking clears the text without notifying the cleared listeners.
        onClick(this) {
            setText("")
            showDropDown()
        }
    }

    fun addOnClearedListener(listener: () -> Unit) {
        onClearedListeners.add(listener)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        if (focused) {
            // A BadTokenException from showing the popup is printed and swallowed, which also
            // skips the clearing and the listeners.
            try {
                if(adapter != null) {
                    showDropDown()

                    // Clear previous text. After dropdown menu shows.
                    setText("")
                    onClearedListeners.forEach { it() }
                }

            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            }
        }
    }

    override fun enoughToFilter(): Boolean {
        return true
    }
}
