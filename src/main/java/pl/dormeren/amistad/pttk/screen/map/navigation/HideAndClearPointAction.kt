/*
 * A view click callback that, for the entry's key, clears the map point, hides and empties its
 * field, and clears its search helper if one exists.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.view.View
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint

internal class HideAndClearPointAction(
    private val entry: MutableMap.MutableEntry<FindRoutePoint, out Any?>,
    private val fragment: NavigationMapFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.pointCreator.clearPoint(entry.key)
        fragment.findRoutePointFields.hideAndClear(entry.key)
        fragment.helpers[entry.key]?.clear()
    }
}
