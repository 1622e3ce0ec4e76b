package pl.norririo.framework.dormeren_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption

/**
 * Queries route segments with their points. The points come in one column, "route_segment.points":
 * "ordinal,latitude,longitude,elevation,zoom,id" per point, points separated by ';'.
 */
class RouteSegmentSqlBuilder : BaseSqlBuilder("route_segment") {

    fun withAll() = apply {
        column("route_segment.start_node_id")
        column("route_segment.end_node_id")
        column("route_segment.distance")
        column("route_segment.zoom")
        column(
            POINTS,
            "SELECT group_concat(route_point.ordinal || ',' || route_point.latitude || ',' || route_point.longitude || ',' || " +
                "ifnull(route_point.elevation, '') || ',' || ifnull(route_point.zoom, '') || ',' || route_point.id, ';') " +
                "FROM route_point WHERE route_point.route_segment_id = route_segment.id"
        )
    }

    /**
     * Also whether each segment is walked end to start on the trip it is loaded for.
     */
    fun withReversed() = apply {
        withAll()
        joinTrip()
    }

    private fun joinTrip() {
        join("trip_has_route_segment", "JOIN trip_has_route_segment ON trip_has_route_segment.route_segment_id = route_segment.id")
        column("trip_has_route_segment.reversed")
    }

    /**
     * The segments of a trip, in the trip's order and direction.
     */
    fun filterByTripId(option: (String) -> FilterOption) = apply {
        joinTrip()
        filter("trip_has_route_segment.trip_id", option)
        sort("trip_has_route_segment.ordinal") { SortOption.ASC(it) }
    }

    companion object {
        const val POINTS = "route_segment.points"
    }
}
