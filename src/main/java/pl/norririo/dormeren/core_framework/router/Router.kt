/*
 * Indexes the segments by id in segmentMap. When calculateBounds is true, it also builds a
 * LatLngBounds around each segment's internal points and stores the north-east and south-west
 * corners back on that segment. Subclasses supply styles and nodes by overriding the open
 * properties, and getType reads the router type from application settings.
 */
package pl.norririo.dormeren.core_framework.router

import com.google.android.gms.maps.model.LatLngBounds

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.RouteNode
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle

open class Router(val allSegments: List<RouteSegment>, calculateBounds: Boolean = true) {
    val segmentMap = HashMap<Int, RouteSegment>()

    init {
        // If two segments share an id, the later one replaces the earlier one in the map.
        allSegments.map { segmentMap[it.id] = it }
        if (calculateBounds) {
            allSegments.forEach {
                val builder = LatLngBounds.builder()
                it.internalPoints.forEach { builder.include(it.latLong) }
                val bounds = builder.build()
                it.northEast = bounds.northeast
                it.southWest = bounds.southwest
            }
        }

    }

    open val styleMap: Map<Int, List<SegmentStyle>> = emptyMap()
    open val nodes: List<RouteNode> = emptyList()

    fun getType(): RouterType {
        return BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType
    }
}
