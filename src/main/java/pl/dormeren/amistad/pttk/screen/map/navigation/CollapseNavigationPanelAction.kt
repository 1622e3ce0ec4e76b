/*
 * Wraps an optional collapse callback, and invoking it does nothing when that callback is null.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

internal class CollapseNavigationPanelAction(private val collapseAction: (() -> Unit)?) :
    () -> Unit {
    override fun invoke() {
        collapseAction?.invoke()
    }
}
