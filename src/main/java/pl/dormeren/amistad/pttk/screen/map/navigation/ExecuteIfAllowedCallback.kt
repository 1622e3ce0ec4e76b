/*
 * On true, launches a coroutine in the fragment's view lifecycle scope that turns navigation off,
 * then runs the action. False does nothing.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import androidx.lifecycle.lifecycleScope

internal class ExecuteIfAllowedCallback(
    private val fragment: NavigationMapFragment,
    private val turnOffNav: () -> Unit,
    private val toExecuteIfAllowed: suspend () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            turnOffNav()
            toExecuteIfAllowed.invoke()
        }
    }
}
