/*
 * Offers the store list's load actions as pairs of a lambda that drives an
 * AbstractStoreListFragment and a task key. The category variants narrow loadList through
 * filterByCategoryId, while loadAll leaves the list unfiltered.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class StoreListTaskFactory {

    interface Tasks {
        companion object {
            /**
             * The keys here are Task objects, unlike the String keys in ArticleListTaskFactory.
             */
            val LOAD_BY_CATEGORY_ID = Task("LOAD_BY_CATEGORY_ID")
            val LOAD_BY_CATEGORY_IDS = Task("LOAD_BY_CATEGORY_IDS")
            val LOAD_ALL = Task("LOAD_ALL")
        }
    }

    companion object {

        /**
         * IN keeps rows whose category id is in ids, so [2, 4] matches categories 2 and 4.
         */
        val loadByCategoryIds = Pair( { ids: List<Int>, fragment: AbstractStoreListFragment ->

            fragment.loadList {

                it.filterByCategoryId { FilterOption.IN(it, ids) }
            }

        } , ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS)

        val loadByCategoryId = Pair( { id: Int, fragment: AbstractStoreListFragment ->

            fragment.loadList {

                it.filterByCategoryId { FilterOption.EQ(it, id) }
            }

        } , ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)

        /**
         * Only this pair uses this file's own Tasks, and ArticleListTaskFactory.loadAll uses the
         * same LOAD_ALL.
         */
        val loadAll = Pair( { fragment: AbstractStoreListFragment -> fragment.loadList() }, Tasks.LOAD_ALL )

    }

}
