/*
 * Wraps an optional expand callback, and invoking it does nothing when that callback is null.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

internal class ExpandNavigationPanelAction(private val expandAction: (() -> Unit)?) :
    () -> Unit {
    override fun invoke() {
        expandAction?.invoke()
    }
}
