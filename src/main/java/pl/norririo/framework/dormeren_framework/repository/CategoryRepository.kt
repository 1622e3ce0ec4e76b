/*
 * Loads item categories through the shared repository base. Each builder pushed to
 * categoryWithChildRelay is built to SQL and run on the io scheduler. Every parent row then gets
 * its own query for children, and the pairs are emitted as one list. switchMapSingle drops an
 * older builder's result once a newer one arrives, and share gives all subscribers one upstream
 * subscription.
 */
package pl.norririo.framework.dormeren_framework.repository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_framework.converters.ItemCategoryConverter
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Item categories. A builder pushed to [categoryWithChildRelay] selects parent categories;
 * [listWithChildCreator] emits them, each with its child categories.
 */
class CategoryRepository(converter: Converter<ItemCategory> = ItemCategoryConverter()) :
    Repository<ItemCategory>(converter, DormerenDatabaseManager) {

    val categoryWithChildRelay = RxRelay<CategorySqlBuilder>()

    val listWithChildCreator: Observable<List<ItemCategoryWithChilds>> = categoryWithChildRelay.observable
        .map { it.buildSql() }
        .switchMapSingle { rawSql ->
            getAndConvertItems(rawSql)
                .subscribeOn(Schedulers.io())
                .map { parents -> parents.map { ItemCategoryWithChilds(it, loadChildren(it.id)) } }
        }
        .share()

    /**
     * Runs synchronously on the calling thread and returns a plain list of the categories whose
     * parent id equals parentId.
     */
    private fun loadChildren(parentId: Int): List<ItemCategory> = simpleGetAndConvertItems(
        CategorySqlBuilder().withAll().filterByParentId { FilterOption.EQ(it, parentId) }.buildSql()
    )

    /**
     * The categories linked to one item, queried on the io scheduler.
     */
    fun loadByItemId(itemId: Int): Single<List<ItemCategory>> =
        getAndConvertItems(CategorySqlBuilder().withAll().filterByItemId { FilterOption.EQ(it, itemId) }.buildSql())
            .subscribeOn(Schedulers.io())
}
