/*
 * Suspending shortcut that forwards a route to the fragment's navigateWithRoute.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.norririo.framework.core_dormeren_framework.router.navigation.Route

suspend fun GlobalMapFragment.navigateToRoute(route: Route) {
    navigateWithRoute(route)
}
