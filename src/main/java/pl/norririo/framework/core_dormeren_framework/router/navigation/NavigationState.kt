/*
 * Whether navigation still awaits a position or is guiding.
 */
package pl.norririo.framework.core_dormeren_framework.router.navigation

enum class NavigationState {
    WAITING_FOR_LOCATION,
    NAVIGATING
}
