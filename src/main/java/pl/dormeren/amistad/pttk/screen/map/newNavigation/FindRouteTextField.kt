/*
 * Wraps one route slot's views and forwards show and hide calls to them; isVisible reads only the
 * text field's visibility, so other views in the group do not count.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

import android.view.View
import pl.dormeren.amistad.pttk.screen.map.navigation.FindRoutePointViews

class FindRouteTextField(
    val point: FindRoutePoint,
    val views: FindRoutePointViews
) {

    fun showView() {
        views.show()
    }

    fun showRemoveButton() {
        views.showRemoveButton()
    }

    fun hideView() {
        views.hide()
    }

    fun hideRemoveButton() {
        views.hideRemoveButton()
    }

    val isVisible: Boolean
        get() {
            return views.textField.visibility == View.VISIBLE
        }
}
