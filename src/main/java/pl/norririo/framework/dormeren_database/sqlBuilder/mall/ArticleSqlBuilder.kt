/*
 * Builds SQL over the article table. withAll adds store_id and content to the name, date and
 * thumbnail columns, and the filters narrow the rows by id, store, category or expiry date.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries store articles (discounts).
 */
class ArticleSqlBuilder : BaseSqlBuilder("article") {

    fun withName() = apply { column("article.name") }
    fun withDate() = apply { column("article.date") }
    fun withThumbId() = apply { column("article.thumb_id") }
    fun withAll() = apply {
        withName().withDate().withThumbId()
        column("article.store_id")
        column("article.content")
    }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }
    fun filterByStoreId(option: (String) -> FilterOption) = apply { filter("article.store_id", option) }
    fun filterByCategoryId(option: (String) -> FilterOption) = apply { filter("article.category_id", option) }
    /**
     * Filters on article.date_expire without selecting it as a result column.
     */
    fun filterByExpirationDate(option: (String) -> FilterOption) = apply { filter("article.date_expire", option) }
}
