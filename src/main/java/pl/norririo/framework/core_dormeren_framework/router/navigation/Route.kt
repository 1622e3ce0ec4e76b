package pl.norririo.framework.core_dormeren_framework.router.navigation

import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint

/**
 * class Route summarises all items on the calculated route
 *
 * @property points list of RoutePoints to be reached to complete the route
 * @property middlePoint middle point of points collection, calculated on constructor invoke
 */
open class Route(val points: List<RoutePoint>) {

    init {
        // An empty list throws here, which is why from() checks for one. The RoutePoint objects
        // are changed in place, and with a single point the FINISH line overwrites START.
        points.first().apply { type = RoutePointType.START }
        points.last().apply { type = RoutePointType.FINISH }
    }

    /**
     * With an even count the upper middle is taken: 4 points give index 2, and 5 points also give
     * index 2.
     */
    val middlePoint: RoutePoint? = when (points.size) {
        0 -> null
        1 -> points.first()
        else -> points[points.size / 2]
    }

    companion object {

        /**
         * Route returns route with given all points
         * @return null when there are no points or the route can't be built
         */
        fun from(points: List<RoutePoint>): Route? {
            // Any exception thrown while building the route yields null, not only an empty list.
            return if (points.isEmpty()) null else try {
                Route(points)
            } catch (e: Throwable) {
                null
            }
        }

        fun fromMapPoints(points: List<MapPoint>): Route? {
            return from(points.map {
                RoutePoint(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    elevation = it.elevation,
                    zoom = it.zoom,
                    id = it.id,

                    segmentId = it.segmentId
                )
            })
        }
    }
}
