/*
 * Builds SQL over the show table, joining venue_show_time only to find the shows playing at a
 * venue.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries shows.
 */
class ShowSqlBuilder : BaseSqlBuilder("show") {

    fun withTitle() = apply { column("show.title") }
    fun withAll() = apply {
        withTitle()
        column("show.item_id")
        column("show.description")
        column("show.photo_id")
    }

    /**
     * One row per show item.
     */
    fun groupByItemId() = apply { group("show.item_id") }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }

    /**
     * The shows on at a venue.
     */
    fun filterByVenueId(option: (String) -> FilterOption) = apply {
        // Gives one row per screening time at the venue, so a show with several times repeats.
        // groupByItemId folds rows that share an item_id into one.
        join("venue_show_time", "JOIN venue_show_time ON venue_show_time.show_id = show.id")
        filter("venue_show_time.venue_item_id", option)
    }
}
