/*
 * Pairs each way of loading an article list with a task key. The first part of each pair is a
 * lambda that calls loadList on an AbstractArticleListFragment, and the second part is the key,
 * taken from ItemListTaskFactory or StoreListTaskFactory.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.dormeren_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class ArticleListTaskFactory {

    interface Tasks {
        companion object {
            val LOAD_ALL = "LOAD_ALL"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
        }
    }

    companion object {

        val loadByCategoryIds = Pair( { ids: List<Int>, fragment: AbstractArticleListFragment ->

            fragment.loadList {

                // The inner it is the filterByCategoryId lambda's own parameter, which shadows the
                // it that loadList passes in.
                it.filterByCategoryId { FilterOption.IN(it, ids) }
            }

        } , ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS)

        /**
         * EQ matches a single category, so an id of 5 keeps only rows whose category id is 5.
         */
        val loadByCategoryId = Pair( { id: Int, fragment: AbstractArticleListFragment ->

            fragment.loadList {

                it.filterByCategoryId { FilterOption.EQ(it, id) }
            }

        } , ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)

        /**
         * Calls loadList with no block, so no category filter is added.
         */
        val loadAll = Pair( { fragment: AbstractArticleListFragment -> fragment.loadList() }, StoreListTaskFactory.Tasks.LOAD_ALL )

    }

}
