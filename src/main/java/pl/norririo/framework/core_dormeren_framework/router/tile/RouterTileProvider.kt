/*
 * Draws route segments onto map tiles: the base class supplies a cleared canvas and a projection,
 * and onDraw projects each visible segment into tile pixels and strokes one path per style. Styles
 * are computed once from the segment list and looked up by segment id on every tile. With several
 * styles, preparePathPoints builds a sideways-shifted point list per style index, so
 * pathsPoints[i] pairs with segmentStyles[i]. The CustomPaint may reuse one Paint, so each
 * returned list is drawn before the next getPaints call.
 */
package pl.norririo.framework.core_dormeren_framework.router.tile

import android.graphics.Canvas
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle

open class RouterTileProvider(private val segments: List<MapSegment>,
                         routerStylist: RouterStylist): AbstractThreadSafeTileProvider() {

    /**
     * Wraps plain route points in one RouteSegment with id -1, so their styles are whatever the
     * stylist generates for that id.
     */
    constructor(routerStylist: RouterStylist, routePoints: List<RoutePoint>):
            this(listOf<MapSegment>(RouteSegment(id = -1).apply { points = routePoints }), routerStylist) {
    }


    /**
     * Segments and points are kept up to two zoom levels beyond the tile zoom: at tile zoom 10,
     * anything with zoom 12 or less is drawn.
     */
    private val ZOOM_OFFSET = 2

    /**
     * Built once at construction; a segment whose id has no entry is skipped on every tile.
     */
    private val styleMap = routerStylist.generateSegmentStyles(segments)
    /**
     * At tile zoom up to and including this value only the first style is drawn; above it all
     * styles are drawn side by side.
     */
    open val minZoomWithManySegmentStyles = 7

    override fun onDraw(canvas: Canvas, projection: TileProjection, paint: CustomPaint) {
        val multiplier = zoomMultiplier(projection.zoom)

        segments.filter { it.zoom <= projection.zoom + ZOOM_OFFSET && it.points.size >= 2 }.filter {
            it.intersectsCoordinateRegion()
        }.forEach { segment ->

            val segmentStyles = if (projection.zoom > minZoomWithManySegmentStyles) {
                styleMap[segment.id] ?: return@forEach
            } else {
                listOf(styleMap[segment.id]?.first() ?: return@forEach)
            }
            val pathsPoints = preparePathPoints(
                segmentStyles = segmentStyles,
                currentPoints = segment.points,
                projection = projection
            )

            // Runs from the last style down, so style 0 is painted last and lies on top.
            for( i in segmentStyles.size - 1 downTo  0) {
                val segmentStyle = segmentStyles[i]
                // With the TilePaint the base class passes, the width is scaled again by zoom:
                // width 2 at zoom 12 gives 2 × 0.7 × 4 = 5.6.
                val lineWidth = segmentStyle.width * multiplier
                val path = buildPath(pathsPoints[i])
                when (val color = segmentStyle.color) {
                    is ColorValue.Single -> {
                        paint.getPaints(
                            type = segmentStyle.lineType,
                            color = color.color,
                            zoom = projection.zoom,
                            lineWidth = lineWidth
                        ).forEach {
                            canvas.drawPath(path, it)
                        }
                    }
                    is ColorValue.Double -> {

                        // A two-color style draws a solid line in the first color, then wide
                        // dashes of the second color over it, so the first color shows in the
                        // gaps.
                        paint.getPaints(
                            type = LineType.NORMAL,
                            color = color.firstColor,
                            zoom = projection.zoom,
                            lineWidth = lineWidth
                        ).forEach {
                            canvas.drawPath(path, it)
                        }

                        paint.getPaints(
                            type = LineType.WIDE_DASHED,
                            color = color.secondColor,
                            zoom = projection.zoom,
                            lineWidth = lineWidth
                        ).forEach {
                            canvas.drawPath(path, it)
                        }
                    }
                }
            }
        }
    }

    private fun preparePathPoints(
        segmentStyles: List<SegmentStyle>,
        currentPoints: List<MapPoint>,
        projection: TileProjection
    ): ArrayList<List<Point>> {
        val newPathPoints = ArrayList<List<Point>>(segmentStyles.size)
        val basePoints = mutableListOf<Point>()


        // Points with zoom above the tile zoom plus the offset are dropped, so low zooms draw a
        // simplified polyline.
        currentPoints.forEach { currentPoint ->
            if(currentPoint.zoom > projection.zoom + ZOOM_OFFSET) return@forEach

            val newPoint = Point()
            projection.latLngToPoint(
                LatLng(currentPoint.latitude, currentPoint.longitude),
                newPoint
            )
            basePoints.add(newPoint)
        }

        // Each style gets its own copy of the points, shifted sideways so the lines run side by side
        if(segmentStyles.size > 1){
            // Even count: every index gets an offset list; with two styles, index 0 stays at
            // offset 0 and index 1 moves by -1.2 × width.
            if(segmentStyles.size % 2 == 0) {
                segmentStyles.forEachIndexed { index, segmentStyle ->
                    val offsetDirection = if (index % 2 == 0) {
                        1
                    } else -1
                    newPathPoints.add(
                        index = index,
                        element = createPoints(
                            lineWidth = lineWidthForZoom(projection.zoom,segmentStyle.width),
                            index = index,
                            offsetDirection = offsetDirection,
                            points = basePoints,
                            size = segmentStyles.size
                        )
                    )
                }
            }
            else {
                // Odd count: index 0 is the unshifted base line; with three styles, i = 1 moves
                // +1.2 × width and i = 2 moves -1.2 × width, widths taken from the style at i - 1.
                newPathPoints.add(0, basePoints)
                for (i in 1 until segmentStyles.size){
                    val offsetDirection = if ((i + 1) % 2 == 0) {
                        1
                    } else -1

                    newPathPoints.add(
                        index = i,
                        element = createPoints(
                            lineWidth = lineWidthForZoom(projection.zoom, segmentStyles[i - 1].width),
                            index = i ,
                            offsetDirection = offsetDirection,
                            points = basePoints,
                            size = segmentStyles.size
                        )
                    )
                }
            }
        }
        else newPathPoints.add(0, basePoints)

        return newPathPoints
    }

    /**
     * Callers pass only ±1, so lay is index + 1 and the offset is 1.2 × lineWidth × floor((index +
     * 1) / 2) × direction: indexes 1, 2, 3 with directions -1, +1, -1 give -1.2w, +1.2w, -2.4w.
     */
    private fun createPoints(lineWidth: Float,index: Int, offsetDirection: Int, points: List<Point>, size: Int): List<Point> {
        val lay = if(offsetDirection != 0) index + 1 else index
        val offset = 1.2 * (lineWidth * (((lay) / 2.0).toInt().toDouble() * offsetDirection))
        return MathUtils.createOffsetPoints(
            points = points,
            offset = offset
        )
    }

    /**
     * Width as is up to zoom 8, times zoom - 8 for 9 to 14, times 8 from 15; zoom 12 with width 2
     * gives 8.
     */
    private fun lineWidthForZoom(zoom: Int, styleWidth: Float): Float {
        if (zoom <= 8) return 1.0f * styleWidth;
        else if (zoom < 15) return (zoom - 8).toFloat() * styleWidth;
        return 8 * styleWidth;
    }

    /**
     * 1.0 up to zoom 10, 0.7 for 11 to 13, 0.5 for 14 and 15, 0.6 for 16 to 18, and 1.0 above.
     */
    private fun zoomMultiplier(zoom: Int): Float {

        if(zoom <= 10) return  1.0f
        if(11 <= zoom && 13 >= zoom) return  0.7f
        if(14 <= zoom && 15 >= zoom ) return 0.5f
        if(16 <= zoom && 18 >= zoom) return 0.6f
        else return 1.0f
    }

}
