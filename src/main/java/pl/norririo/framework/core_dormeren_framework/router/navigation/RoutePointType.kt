package pl.norririo.framework.core_dormeren_framework.router.navigation

/**
 * What a route point means to the walker: its ends, a junction, a plain turn, or a point to warn
 * about or to point out.
 */
enum class RoutePointType {
    START, FINISH, CROSS, TURN, DANGER, ATTRACTION
}
