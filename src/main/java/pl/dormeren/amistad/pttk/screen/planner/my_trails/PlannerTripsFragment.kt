/*
 * Trip list fragment with planner mode enabled, its own empty-state layout, and a query limited by
 * filterByPlanner.
 */
package pl.dormeren.amistad.pttk.screen.planner.my_trails

import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.trip_list.SimpleTripListFragment

class PlannerTripsFragment : SimpleTripListFragment() {

    override val enablePlanner: Boolean = true
    override val emptyLayoutId = R.layout.empty_trips_list_layout

    /**
     * Derived from the inherited builder rather than built anew.
     */
    override var itemSqlBuilder: ItemSqlBuilder = super.itemSqlBuilder
            .filterByPlanner()
}
