/*
 * Builds lambda and Task pairs for two kinds of fragment. One selects a trip by id through a trip
 * detail map fragment's trip selector, and the other filters an item-list fragment by category
 * type.
 */
package pl.norririo.framework.dormeren_framework.taskFactories

import androidx.lifecycle.lifecycleScope
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailMapFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class RouterMapTaskFactory {

    companion object {

        /**
         * Declared directly in the companion, unlike the keys in ItemListTaskFactory.Tasks.
         */
        val SELECT_TRIP_BY_ID = Task("SELECT_TRIP_BY_ID")

        // Starts observing the trip selector, then selects the trip once the view lifecycle is created
        val loadByItemId: Pair<(Int, AbstractTripDetailMapFragment<*, *>) -> Unit, Task> =
            { id: Int, fragment: AbstractTripDetailMapFragment<*, *> ->
                fragment.tripSelector.startObserving()
                fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    // The trailing Unit makes the lambda return Unit rather than the Job from
                    // launchWhenCreated, as the declared Pair type requires.
                    fragment.tripSelector.selectTrip(id)
                }
                Unit
            } to SELECT_TRIP_BY_ID

        /**
         * Uses the same filter and the same key as ItemListTaskFactory.loadByCategoryType, so both
         * pairs answer to LOAD_BY_CATEGORY_TYPE.
         */
        val loadByCategoryType =
            { type: CategoryType, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { builder ->
                    builder.filterByType { FilterOption.EQ(it, type) }
                }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE
    }
}
