package pl.norririo.framework.core_dormeren_framework.router.navigation

/**
 * Direction in which a trip's segments are followed.
 */
enum class TripNavigationType {
    FORWARD, REVERSED
}
