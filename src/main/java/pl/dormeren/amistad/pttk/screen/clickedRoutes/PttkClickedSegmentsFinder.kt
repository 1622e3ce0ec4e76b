/*
 * Resolves a map tap against two layers, trail-network segments and recorded routes. It runs the
 * same position search on each layer and merges the hits into one PttkClickedInfo.
 */
package pl.dormeren.amistad.pttk.screen.clickedRoutes

import com.google.android.gms.maps.model.LatLng

import library.amistad.pl.recorder.route.RecordedRoute

import pl.norririo.framework.core_dormeren_framework.router.click.PositionFinder
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSegments

object PttkClickedSegmentsFinder {

    fun findClickedSegment(point: LatLng, trailNetworkSegments: List<RouteSegment>, recordedSegments: List<RecordedRoute>, zoom: Float): PttkClickedInfo {
        val trailNetworkRoutesClickedInfo = PositionFinder.findClickedSegment(point, trailNetworkSegments, zoom)
        // Each recorded route is flattened into route segments so the shared finder can test it
        // like a trail segment.
        val recordedRoutesClickedInfo = PositionFinder.findClickedSegment(point, recordedSegments.flatMap { it.toSegments() }, zoom)

        return PttkClickedInfo(
            segments = trailNetworkRoutesClickedInfo.segmentIds.map { PttkSegment.TrailNetwork(it.toInt()) } + recordedRoutesClickedInfo.segmentIds.map { PttkSegment.Recorded(it.toInt()) },
            closestPoint = if(trailNetworkRoutesClickedInfo.segmentIds.isNotEmpty()) trailNetworkRoutesClickedInfo.closestPoint else recordedRoutesClickedInfo.closestPoint
        )
    }
}
