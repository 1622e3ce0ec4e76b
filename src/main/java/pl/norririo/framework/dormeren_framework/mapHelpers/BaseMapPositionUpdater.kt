/*
 * Turns POI positions, segment points, a pair of navigation points, a single item or a position
 * into SafeCameraUpdates made by creator. The three fitting methods share fit, which gives no
 * update unless its point list is non-empty and the strategy names either form of its kind. fit
 * pairs the update with whether the animated form is listed. Fitted bounds are padded by 48
 * density-independent pixels, while createLatLngsUpdate takes the caller's margin and ignores the
 * strategy.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Fits the camera to the POIs, segments or navigation points when the strategy names them (the
 * _ANIMATED form animates the move), and zooms to single items and positions.
 */
open class BaseMapPositionUpdater<P : AbstractSimpleItem>(strategy: List<MapUpdateStrategy>, mapView: ControlledMapView) :
    MapPositionUpdater<P>(strategy, mapView) {

    /**
     * Recomputed on every read from the current display density: at density 2.0 it is 48 × 2.0 =
     * 96 px.
     */
    private val boundsPadding: Int
        get() = (48 * mapView.resources.displayMetrics.density).toInt()

    /**
     * Items without a position are skipped. If none has one, fit returns null to false.
     */
    override fun createPoisUpdate(items: List<P>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean> =
        fit(items.mapNotNull { it.position }, strategy, MapUpdateStrategy.POIS, MapUpdateStrategy.POIS_ANIMATED)

    /**
     * The points of all segments are flattened into one list, so a single box covers every
     * segment.
     */
    override fun createSegmentsUpdate(segments: List<MapSegment>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean> =
        fit(
            segments.flatMap { segment -> segment.points.map { LatLng(it.latitude, it.longitude) } },
            strategy, MapUpdateStrategy.SEGMENTS, MapUpdateStrategy.SEGMENTS_ANIMATED
        )

    override fun createNavigationPointsZoomUpdate(points: Pair<LatLng, LatLng>, strategy: List<MapUpdateStrategy>): Pair<SafeCameraUpdate?, Boolean> =
        fit(points.toList(), strategy, MapUpdateStrategy.NAVIGATION_POINTS, MapUpdateStrategy.NAVIGATION_POINTS_ANIMATED)

    override fun createItemZoomUpdate(item: P): SafeCameraUpdate? =
        item.position?.let { creator.getCameraUpdate(ITEM_ZOOM, it) }

    /**
     * A forcedZoom of 0 or less means the position zoom.
     */
    override fun createPositionZoomUpdate(position: LatLng, forcedZoom: Float): SafeCameraUpdate =
        creator.getCameraUpdate(if (forcedZoom > 0) forcedZoom else POSITION_ZOOM, position)

    override fun createLatLngsUpdate(latLngs: List<LatLng>, margin: Int): SafeCameraUpdate =
        creator.getCameraUpdate(bounds(latLngs), margin)

    private fun fit(
        latLngs: List<LatLng>,
        strategy: List<MapUpdateStrategy>,
        plain: MapUpdateStrategy,
        animated: MapUpdateStrategy
    ): Pair<SafeCameraUpdate?, Boolean> {
        // Returning before bounds matters because LatLngBounds.Builder.build throws when no point
        // was included. A strategy naming neither form also yields null to false.
        if (latLngs.isEmpty() || (plain !in strategy && animated !in strategy)) return null to false
        // The flag is true whenever the animated form is listed, so a strategy listing both forms
        // animates.
        return creator.getCameraUpdate(bounds(latLngs), boundsPadding) to (animated in strategy)
    }

    /**
     * The builder grows the box to include each point. A single point gives a zero-size box at
     * that point.
     */
    private fun bounds(latLngs: List<LatLng>): LatLngBounds =
        LatLngBounds.builder().apply { latLngs.forEach { include(it) } }.build()

    private companion object {
        const val ITEM_ZOOM = 16f
        const val POSITION_ZOOM = 14f
    }
}
