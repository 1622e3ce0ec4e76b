/*
 * Two-valued readiness flag for a navigation point.
 */
package pl.dormeren.amistad.pttk.screen.map.newNavigation

enum class NavigationPointState {
    READY,
    NOT_READY,
}
