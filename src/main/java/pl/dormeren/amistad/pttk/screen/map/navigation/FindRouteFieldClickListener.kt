/*
 * Handles a pick in a route-point search field. An entity pick sets findRoutePoint on the
 * NavigationPointsManager to the entity's position. Custom items are dispatched by tag:
 * "my_location_tag" builds the point from the user's location in a coroutine, and "pick_place_tag"
 * calls onPickLocationOnMapSelected.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearchableItem.CustomItem
import pl.dormeren.amistad.pttk.screen.map.navigation.DatabaseSearchableItem.DormerenItem
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationPointsManager
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationSearcherItem

class FindRouteFieldClickListener(
        val pointCreator: NavigationPointsManager,
        val findRoutePoint: FindRoutePoint,
        val onPickLocationOnMapSelected: () -> Unit)
    : (DatabaseSearchableItem<SimpleItem, NavigationSearcherItem>) -> Unit {

    override fun invoke(item: DatabaseSearchableItem<SimpleItem, NavigationSearcherItem>) {

        if (item is DormerenItem<*>) {
            val simpleItem = item.entity as SimpleItem
            val position = simpleItem.position
            // The pick is ignored when the entity has no position or its conversion yields null.
            position?.toLatLngAlt()?.let { latLng ->
                pointCreator.setPoint(findRoutePoint, latLng)
            }
        } else if (item is CustomItem<*>) {
            val tag = (item.any as NavigationSearcherItem).tag
            // Any other tag does nothing.
            when (tag) {
                "my_location_tag" -> createPointFromUserLocation()
                "pick_place_tag" -> onPickLocationOnMapSelected()
            }
        }
    }

    private fun createPointFromUserLocation() {
        // GlobalScope's default dispatcher runs create off the main thread, outside any lifecycle
        // of this listener.
        GlobalScope.launch {
            UserLocationPoint(findRoutePoint).create(pointCreator)
        }
    }
}
