/*
 * Keeps one bottom-sheet dialog, created on first use, that callers show for a route and close on
 * back press. show hands the route over before displaying it under a fixed tag.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation

import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation

class NavigationOptionDialogEntryPoint : OnBackPressedListener {

    private val bottomDialog by lazy {
        NavigationRouteOptionDialog()
    }
    val tag = "NAVIGATION_OPTION"

    fun show(fragmentManager: FragmentManager, navigation: Navigation) {
        bottomDialog.navigation = navigation
        bottomDialog.show(fragmentManager, tag)
    }

    override fun onBackPressed(): Boolean {
        // The dialog is null before the first show, so the null-safe comparison counts that as not
        // showing and the back press is not consumed.
        val showing = bottomDialog.dialog?.isShowing == true
        if (showing)
            bottomDialog.dismiss()
        return showing
    }
}
