/*
 * Pairs a route header with the map segments that make up its path.
 */
package pl.dormeren.amistad.pttk.v2.pttkRoute

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment

class PttkRouteDetail(
    val header: PttkRouteHeader,
    val segments: List<MapSegment>,
)
