/*
 * Keeps one lazily created SelectedRouteOptionDialog under a fixed tag. It hands the dialog a
 * route before each show and lets a back press close the sheet while it is visible.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.selected

import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

class SelectedRouteOptionDialogEntryPoint : OnBackPressedListener {

    val tag = "SELECTED_ROUTE_OPTION"

    /**
     * The same instance is reused for every show, so each call overwrites the previous
     * selectedRoute.
     */
    private val bottomDialog by lazy { SelectedRouteOptionDialog() }

    fun show(fragmentManager: FragmentManager, route: SelectedRoute) {
        bottomDialog.selectedRoute = route
        bottomDialog.show(fragmentManager, tag)
    }

    override fun onBackPressed(): Boolean {
        val showing = bottomDialog.dialog?.isShowing == true
        if (showing) {
            bottomDialog.dismiss()
        }

        // True means the back press was consumed: only a showing sheet takes it.
        return showing
    }

}
