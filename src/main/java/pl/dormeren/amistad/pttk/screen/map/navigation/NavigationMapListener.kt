/*
 * Reacts to changes in the chosen route points. Each change rebuilds route parts from the
 * fragment's fields and hides old attribute clouds. Then it either searches for a route or hides
 * the start button and removes the navigation tile. The search runs in a coroutine stored as the
 * fragment's creatingRouteJob. It draws the found points, optionally shows clouds, and sets the
 * start button to turn those points into a Route and navigate. All state lives in the fragment,
 * whose view must exist when callbacks fire, since requireView is called.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteFinder
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint
import pl.dormeren.amistad.pttk.screen.map.newNavigation.MapNavigationCreatorListener
import pl.dormeren.amistad.pttk.screen.map.newNavigation.MultiRouteFinder
import pl.dormeren.amistad.pttk.settings.FeatureFlags

class NavigationMapListener(private val fragment: NavigationMapFragment) :
    MapNavigationCreatorListener {
    /**
     * Empty, so nothing happens here. Routes are built in pointsStateChanged.
     */
    override fun onPointsReady(
        startPoint: LatLngAlt,
        endpoint: LatLngAlt
    ) {

    }

    override fun onPointsNotReadyAnyMore(
        startPoint: LatLngAlt?,
        endpoint: LatLngAlt?
    ) {

    }

    /**
     * The map gives each route point its position, or null when unset. The route parts built from
     * it decide whether a route is possible.
     */
    override fun pointsStateChanged(map: Map<FindRoutePoint, LatLngAlt?>) {
        val findRouteParts = fragment.findRoutePointFields.createRouteParts(map)

        // Clouds from the previous route are hidden first, so stale ones do not stay while a new
        // search runs or after points become incomplete.
        fragment.hideRouteAttributesClouds()

        if (findRouteParts.canCreateRoute()) {
            // launchWhenCreated suspends the body while the view lifecycle is below CREATED.
            fragment.creatingRouteJob = fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                val startNavigationButton =
                    fragment.requireView().findViewById<TextView>(R.id.start_navigation)
                // The button is shown before the search and hidden again below if no points are
                // found.
                startNavigationButton.showView()

                val multiRouteFinder =
                    MultiRouteFinder(RouteFinder(fragment.segments))
                val findRouteResult = multiRouteFinder.findRoute(findRouteParts)

                fragment.showRouteForNavigation(findRouteResult.allPoints)
                if (FeatureFlags.durationCloudEnabled) {
                    // Cloud i is filled from result i, so attributeClouds needs at least as many
                    // entries as results. For example, three results use indices 0 to 2.
                    findRouteResult.attributesClouds.forEachIndexed { index, cloudData ->
                        val cloud = fragment.attributeClouds[index]
                        cloud.setItems(listOf(cloudData.attributes))
                        fragment.mapView.showAnotherCloud(cloudData.point.toLatLng(), cloud)
                    }
                }
                // The click handler is set only when the search found points; otherwise the
                // button is hidden again, so it cannot start the previous route.
                if (findRouteResult.allPoints.isNotEmpty()) {
                    fragment.requireView().findViewById<TextView>(R.id.start_navigation)
                        .onClick {
                            // Each click launches its own coroutine, and the clouds are hidden
                            // only after navigateWithRoute returns.
                            fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                                fragment.putPois(emptyList())
                                val createdRoute = Route.from(findRouteResult.allPoints)
                                fragment.navigateWithRoute(createdRoute)
                                fragment.hideRouteAttributesClouds()
                            }
                        }
                } else {
                    startNavigationButton.hideView()
                }
            }
        } else {
            // The points are incomplete, so no search starts. The button is hidden and the tile
            // keyed NAVIGATION is removed.
            fragment.requireView().findViewById<TextView>(R.id.start_navigation).hideView()
            fragment.requireView().findViewById<TextView>(R.id.start_navigation).visibility = View.GONE
            fragment.tileController.removeTile("NAVIGATION")
        }
    }

}
