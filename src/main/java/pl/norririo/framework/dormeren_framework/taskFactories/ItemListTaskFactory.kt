/*
 * Pairs lambdas that load an item-list fragment's items with the Task keys that name them. Each
 * lambda takes a filter value and the fragment, then calls the fragment's loadItems with a builder
 * step that narrows the query by that value.
 */
package pl.norririo.framework.dormeren_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class ItemListTaskFactory {

    /**
     * These keys form the second half of each pair below, and RouterMapTaskFactory reuses
     * LOAD_BY_CATEGORY_TYPE.
     */
    object Tasks {
        val LOAD_BY_CATEGORY_ID = Task("LOAD_BY_CATEGORY_ID")
        val LOAD_BY_CATEGORY_IDS = Task("LOAD_BY_CATEGORY_IDS")
        val LOAD_BY_CATEGORY_TYPE = Task("LOAD_BY_CATEGORY_TYPE")
    }

    companion object {

        /**
         * IN keeps items that match any of the given ids, while loadByCategoryId uses EQ for a
         * single id.
         */
        val loadByCategoryIds =
            { ids: List<Int>, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { builder ->
                    builder.filterByAnyCategoryId { FilterOption.IN(it, ids) }
                }
            } to Tasks.LOAD_BY_CATEGORY_IDS

        val loadByCategoryType =
            { type: CategoryType, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { builder ->
                    builder.filterByType { FilterOption.EQ(it, type) }
                }
            } to Tasks.LOAD_BY_CATEGORY_TYPE

        val loadByCategoryId =
            { id: Int, fragment: AbstractSimpleItemListFragment<*> ->
                fragment.loadItems { builder ->
                    builder.filterByAnyCategoryId { FilterOption.EQ(it, id) }
                }
            } to Tasks.LOAD_BY_CATEGORY_ID
    }
}
