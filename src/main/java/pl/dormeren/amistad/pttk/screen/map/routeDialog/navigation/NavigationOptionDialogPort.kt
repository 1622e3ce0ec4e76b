/*
 * Callbacks the route option dialog fires with its route, to save it as GPX or to share it.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation

import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation

interface NavigationOptionDialogPort {

    fun onSaveAsGpx(route: Navigation)

    fun shareNavigationRoute(route: Navigation)

}
