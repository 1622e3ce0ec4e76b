/*
 * A callback that clears the entry's point from the fragment's point creator. The entry's value is
 * never read.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint

internal class ClearPointAction(
    private val entry: MutableMap.MutableEntry<FindRoutePoint, out Any?>,
    private val fragment: NavigationMapFragment
) :
    () -> Unit {
    override fun invoke() {
        fragment.pointCreator.clearPoint(entry.key)
    }
}
