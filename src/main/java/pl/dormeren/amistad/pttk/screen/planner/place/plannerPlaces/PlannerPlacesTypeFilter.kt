/*
 * Builds an equality filter option that compares the given value with ItemType.PLACE;
 * PlannerPlacesFragment passes it to filterByType.
 */
package pl.dormeren.amistad.pttk.screen.planner.place.plannerPlaces

import pl.norririo.framework.dormeren_database.types.ItemType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

internal object PlannerPlacesTypeFilter : (String) -> FilterOption.EQ {

    override fun invoke(value: String): FilterOption.EQ {
        return FilterOption.EQ(
            value, ItemType.PLACE
        )
    }
}
