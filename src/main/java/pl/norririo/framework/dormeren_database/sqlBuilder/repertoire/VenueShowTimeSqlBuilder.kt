/*
 * Builds SQL over venue_show_time rows, each holding a show id, a venue item id and a time. The
 * rows can be filtered and sorted by time or venue.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder.repertoire

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Queries screenings with their shows and venues.
 */
class VenueShowTimeSqlBuilder : BaseSqlBuilder("venue_show_time") {

    fun withAll() = apply {
        column("venue_show_time.show_id")
        column("venue_show_time.venue_item_id")
        column("venue_show_time.time")
        // The venue is the item table under the alias venue. The LEFT JOIN keeps times whose venue
        // item is missing, with venue.name set to null.
        join("venue", "LEFT JOIN item AS venue ON venue.id = venue_show_time.venue_item_id")
        column("venue.name")
    }

    fun filterByTime(option: (String) -> FilterOption) = apply { filter("venue_show_time.time", option) }
    fun filterByVenueItemId(option: (String) -> FilterOption) = apply { filter("venue_show_time.venue_item_id", option) }

    fun sortByTime(option: (String) -> SortOption) = apply { sort("venue_show_time.time", option) }
}
