/*
 * Holds the result of a map click: the segment ids that were hit, each tagged by layer, and the
 * nearest point on them. It also picks out the recorded routes that were hit.
 */
package pl.dormeren.amistad.pttk.screen.clickedRoutes

import com.google.android.gms.maps.model.LatLng

import library.amistad.pl.recorder.route.RecordedRoute

class PttkClickedInfo(
    val segments: List<PttkSegment>,
    val closestPoint: LatLng
) {
    /**
     * True when at least one trail-network segment was hit.
     */
    val hasTrailNetworkSegments: Boolean = segments.filterIsInstance<PttkSegment.TrailNetwork>().isNotEmpty()
    // Keeps only the routes whose ids belong to the clicked recorded segments
    fun filterClicked(recordedRoutes: List<RecordedRoute>): List<RecordedRoute> {
        // Recorded ids are converted to Long before the membership test.
        return recordedRoutes.filter { it.id in segments.filterIsInstance<PttkSegment.Recorded>().map { it.id.toLong() } }
    }
    fun isNotEmpty() = segments.isNotEmpty()
}
