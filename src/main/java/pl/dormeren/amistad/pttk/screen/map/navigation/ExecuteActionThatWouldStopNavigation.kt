/*
 * Turns navigation off, then runs the suspending action in the caller's coroutine.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

suspend fun executeActionThatWouldStopNavigation(
    turnOffNav: () -> Unit,
    toExecuteIfAllowed: suspend () -> Unit
) {
    turnOffNav()
    toExecuteIfAllowed()
}
