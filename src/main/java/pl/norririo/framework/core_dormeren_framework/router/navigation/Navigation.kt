package pl.norririo.framework.core_dormeren_framework.router.navigation

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Guidance along route: each new position of the walker gives the message to show and play.
 */
interface Navigation {
    val route: Route

    fun updatePosition(position: LatLngAlt): NavigationMessage
}
