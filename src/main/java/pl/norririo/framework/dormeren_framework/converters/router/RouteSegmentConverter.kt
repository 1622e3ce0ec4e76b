/*
 * Fills a RouteSegment from one cursor row: node ids, distance, zoom, direction flag and its
 * points. The points arrive as one text column that parsePoints turns into RoutePoints, ordered
 * and tagged with the segment's id.
 */
package pl.norririo.framework.dormeren_framework.converters.router

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder

/**
 * Reads the columns of RouteSegmentSqlBuilder, points included.
 */
class RouteSegmentConverter : Converter<RouteSegment>() {

    override fun columnNames() = listOf(
        "route_segment.start_node_id", "route_segment.end_node_id", "route_segment.distance", "route_segment.zoom",
        RouteSegmentSqlBuilder.POINTS, "trip_has_route_segment.reversed"
    )

    override fun createInstance(id: Int) = RouteSegment(id = id)

    override fun convert(cursor: Cursor, entity: RouteSegment): Int {
        val i = indexes
        if (i[0] != -1) entity.startNodeId = cursor.getInt(i[0])
        if (i[1] != -1) entity.endNodeId = cursor.getInt(i[1])
        // weight starts equal to distance, so a segment with no distance column keeps its earlier
        // weight as well.
        if (i[2] != -1) {
            entity.distance = cursor.getDouble(i[2])
            entity.weight = entity.distance
        }
        if (i[3] != -1) entity.zoom = cursor.getInt(i[3])
        // A NULL or empty column gives an empty point list, because blank pieces are filtered out
        // before parsing.
        if (i[4] != -1) entity.setPoints(parsePoints(cursor.getString(i[4]).orEmpty(), entity.id))
        if (i[5] != -1) entity.reversed = cursor.getInt(i[5]) != 0
        return 6
    }

    /**
     * "ordinal,latitude,longitude,elevation,zoom,id" per point, ';' between points, any order.
     */
    private fun parsePoints(text: String, segmentId: Int): List<RoutePoint> =
        text.split(';')
            .filter { it.isNotBlank() }
            .map { it.split(',') }
            .sortedBy { it[0].toDouble() }
            .map {
                // Points are sorted by their first field as a number, so "10" follows "9". For
                // example, "1,50.1,19.9,210,14,7" gives latitude 50.1, longitude 19.9, elevation
                // 210.0, zoom 14 and id 7. Elevation and zoom fall back to 0 when absent or not
                // numeric. Latitude, longitude and id must parse.
                RoutePoint(
                    latitude = it[1].toDouble(),
                    longitude = it[2].toDouble(),
                    elevation = it.getOrNull(3)?.toDoubleOrNull() ?: 0.0,
                    zoom = it.getOrNull(4)?.toDoubleOrNull()?.toInt() ?: 0,
                    id = it[5].toDouble().toInt(),
                    segmentId = segmentId
                )
            }
}
