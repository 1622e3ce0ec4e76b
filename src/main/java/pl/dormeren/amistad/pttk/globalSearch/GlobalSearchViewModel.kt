/*
 * Turns a search text into SQL builders, runs them through repositories and emits the results as
 * lists of GlobalSearchModel on relays. Items pass through a 200 ms debounce before their SQL is
 * built, but categories run at once. globalModelRelay merges both result streams, so its
 * subscribers receive item lists and category lists as separate emissions.
 */
package pl.dormeren.amistad.pttk.globalSearch

import java.util.concurrent.TimeUnit
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_dormeren_framework.view_model.RxViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

class GlobalSearchViewModel : RxViewModel() {

    //repository
    val categoryRepository = CategoryRepository()

    /**
     * Rows found by item queries are converted by GlobalSearchItemConverter before they are
     * wrapped as GlobalSearchModel.Item.
     */
    val itemRepository = ItemRepository(GlobalSearchItemConverter())

    //sqlBuilder
    private val itemSqlBuilder: ItemSqlBuilder by lazy {
        // Built on first use, then the same instance is reused by every later queryItems call.
        ItemSqlBuilder().withSimple().withType()
    }


    private val categorySqlBuilder: CategorySqlBuilder by lazy {
        CategorySqlBuilder().withAll()
    }


    //relays
    val categoryRelay: BiRxRelay<SqlBuilder, List<GlobalSearchModel>> =
        BiRxRelay { subject ->
            subject
                .flatMapSingle { categoriesSqlBuilder ->
                    categoryRepository
                        .getAndConvertItems(
                            categoriesSqlBuilder.buildSql()
                        )
                }
                .map { categories ->
                    categories.map { itemCategory ->
                        GlobalSearchModel.Category(itemCategory)
                    }
                }

        }

    /**
     * Debounce keeps only the last builder in a burst: pushes at 0, 100 and 250 ms emit just the
     * 250 ms one, at 450 ms.
     */
    val itemRelay: BiRxRelay<SqlBuilder, List<GlobalSearchModel>> =
        BiRxRelay { subject ->
            subject
                .debounce(200, TimeUnit.MILLISECONDS)
                .map { sqlBuilder: SqlBuilder ->
                    ItemSqlBuilder().run {
                        // The SQL is built from a fresh ItemSqlBuilder that holds the pushed
                        // builder's settings.
                        sqlBuilder.copyTo(this)
                        buildSql()
                    }
                }
                .flatMapSingle { rawSql ->
                    itemRepository.getAndConvertItems(rawSql)
                }
                .map { simpleItems ->
                    simpleItems.map { simpleItem ->
                        GlobalSearchModel.Item(simpleItem)
                    }
                }

        }

    /**
     * Emits the list from whichever source fires, so one emission never holds items and categories
     * together.
     */
    val globalModelRelay: RxRelay<List<GlobalSearchModel>> =
        RxRelay { subject ->
            subject
                .mergeWith(itemRelay.observable)
                .mergeWith(categoryRelay.observable)
        }

    //functions

    fun queryItems(query: String, limit: Int = 4) {

        // The query is wrapped in % wildcards, so "ab" becomes "%ab%" and matches names containing
        // it anywhere.
        itemSqlBuilder
            .filterByName { FilterOption.LIKE(it, "%$query%") }
            .withLimitAndOffset(limit)
            .run { itemRelay.pushToRelay(this) }


    }


    fun queryCategories(query: String, limit: Int = 4) {
        categorySqlBuilder
            .filterByName { FilterOption.LIKE(it, "%$query%") }
            .withLimitAndOffset(limit)
            .run(categoryRelay::pushToRelay)

    }


    /**
     * Each group emits its own list, and items arrive only after their debounce.
     */
    fun queryItemsAndCategories(query: String, itemLimit: Int = 2, categoryLimit: Int = 2) {
        queryItems(query, itemLimit)
        queryCategories(query, categoryLimit)
    }


}
