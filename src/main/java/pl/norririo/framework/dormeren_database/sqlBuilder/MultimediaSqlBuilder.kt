/*
 * Builds SQL over the multimedia table: with methods add columns, filterBy methods add conditions,
 * and sortByOrdinal sets the order.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Queries the photos and other media of items.
 */
class MultimediaSqlBuilder : BaseSqlBuilder("multimedia") {

    fun withItemId() = apply { column("multimedia.item_id") }
    fun withType() = apply { column("multimedia.type") }
    fun withAuthor() = apply { column("multimedia.author") }
    fun withTitle() = apply { column("multimedia.title") }
    fun withAll() = apply { withItemId().withType().withAuthor().withTitle() }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }
    /**
     * Together with sortByOrdinal, this lists one item's media in their stored order.
     */
    fun filterByItemId(option: (String) -> FilterOption) = apply { filter("multimedia.item_id", option) }

    fun sortByOrdinal(option: (String) -> SortOption) = apply { sort("multimedia.ordinal", option) }
}
