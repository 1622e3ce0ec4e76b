/*
 * Callbacks the route option sheet sends the chosen route to. onDismiss defaults to doing nothing,
 * so implementers may leave it out.
 */
package pl.dormeren.amistad.pttk.screen.map.routeDialog.selected

import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

interface SelectedRouteOptionDialogPort {

    fun onNavigateButtonClick(selectedRoute: SelectedRoute)

    fun onReverseRouteClick(selectedRoute: SelectedRoute)

    fun onSaveAsGpx(route: SelectedRoute)

    fun uploadTrip(route: SelectedRoute)

    fun onDismiss() = Unit

}
