package pl.norririo.framework.dormeren_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries which trips run over which segments, with a param value of each trip (its colour):
 * one row per segment and trip, with the columns "trip_has_route_segment.route_segment_id" and
 * "item_param.value". Filters may name trip_has_route_segment, item (the trip) and item_param
 * columns.
 */
class DrawIngredientsSqlBuilder : BaseSqlBuilder("trip_has_route_segment") {

    init {
        column(SEGMENT_ID)
        column(VALUE)
        join("item", "JOIN item ON item.id = trip_has_route_segment.trip_id")
        join("item_param", "JOIN item_param ON item_param.item_id = trip_has_route_segment.trip_id")
    }

    override fun idColumn() = "trip_has_route_segment.trip_id"

    /**
     * Picks the param by its id.
     */
    fun withIntParam(option: (String) -> FilterOption) = apply { filter("item_param.param_id", option) }

    companion object {
        const val SEGMENT_ID = "trip_has_route_segment.route_segment_id"
        const val VALUE = "item_param.value"
    }
}
