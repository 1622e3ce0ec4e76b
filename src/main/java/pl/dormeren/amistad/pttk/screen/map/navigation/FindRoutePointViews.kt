/*
 * Groups one route point's text field, letter icon and optional remove button so they are shown or
 * hidden together. Without a remove button, only the field and icon change.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.widget.ImageView

import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView

class FindRoutePointViews(
        val textField: InstantAutoCompletableTextView,
        val letterIcon: ImageView,
        val removeButton: ImageView? = null) {

    fun show() {
        textField.showView()
        letterIcon.showView()
        showRemoveButton()
    }

    fun showRemoveButton() {
        removeButton?.showView()
    }

    fun hide() {
        textField.hideView()
        letterIcon.hideView()
        hideRemoveButton()
    }

    fun hideRemoveButton() {
        removeButton?.hideView()
    }
}
