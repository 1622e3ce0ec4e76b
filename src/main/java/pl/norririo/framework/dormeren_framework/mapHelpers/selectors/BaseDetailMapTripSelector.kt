/*
 * Extends TripSelector so that loading the selected trip's segments triggers three steps in order:
 * the base handling, then the owning router map fragment, then a camera fit through the fragment's
 * mapPositionUpdater. The constructor passes the view model, lifecycle owner, tile controller, map
 * view and router stylist through to TripSelector and keeps only the fragment as its own property.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import androidx.lifecycle.LifecycleOwner

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractRouterMapFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.TileController

open class BaseDetailMapTripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(open val mapFragment: AbstractRouterMapFragment<T, P>,
                                                                                     tileController: TileController,
                                                                                     viewModel: AbstractMapViewModel<T, P>,
                                                                                     lifecycleOwner: LifecycleOwner, mapView: ControlledMapView,
                                                                                     routerStylist: RouterStylist) : TripSelector<T, P>(viewModel, lifecycleOwner, tileController, mapView, routerStylist) {

    override fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        super.onSelectedTripSegmentsLoaded(segments)
        mapFragment.also { fragment ->
            fragment.onSelectedTripSegmentsLoaded(segments)
            // The move is queued on the fragment's own map view, so it runs against the map that
            // fragment holds. SEGMENTS_ANIMATED replaces the updater's default strategy for this
            // move only.
            fragment.mapView.runOnMap {
                fragment.mapPositionUpdater.moveToSegments(segments, listOf(MapUpdateStrategy.SEGMENTS_ANIMATED))
            }
        }
    }
}
