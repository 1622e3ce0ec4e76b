/*
 * Builds SQL over the store table. It adds a computed has_promotions column and joins article only
 * for the discount filter.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Queries stores.
 */
class StoreSqlBuilder : BaseSqlBuilder("store") {

    fun withName() = apply { column("store.name") }
    fun withLogo() = apply { column("store.logo_id") }
    fun withLevel() = apply { column("store.level") }
    fun withThumbId() = apply { column("store.thumb_id") }
    fun withHasPromotions() = apply {
        // EXISTS gives 1 when the store has at least one article and 0 otherwise, with no join, so
        // each store stays a single row.
        column("store.has_promotions", "EXISTS (SELECT 1 FROM article WHERE article.store_id = store.id)")
    }
    fun withAll() = apply { withName().withLogo().withLevel().withHasPromotions() }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }

    /**
     * The stores having an article.
     */
    fun filterByDiscountId(option: (String) -> FilterOption) = apply {
        // An inner join on the store's articles. Filtering by one article id leaves only the store
        // that owns that article.
        join("article", "JOIN article ON article.store_id = store.id")
        filter("article.id", option)
    }

    fun filterByCategoryId(option: (String) -> FilterOption) = apply { filter("store.category_id", option) }

    fun sortByName(option: (String) -> SortOption) = apply { sort("store.name", option) }
}
