/*
 * Lists, through PlaceListFragment, the items that pass both the place-type filter and the planner
 * filter, with planner mode on and its own empty-list layout.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces

import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.place.placeList.PlaceListFragment

class PlannerPlacesFragment : PlaceListFragment() {

    override val enablePlanner: Boolean = true
    override val emptyLayoutId: Int = R.layout.empty_places_list_layout

    override var itemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .filterByType(PlannerPlacesTypeFilter)
        .filterByPlanner()
}
