/*
 * Base map fragment that builds its map helpers lazily, on first read, from the context, map view
 * and view model that the subclass supplies. The trip selector is built from the tile controller,
 * the view model and the map view. It draws with a single-colour router style whose colour and
 * width come from application settings. After the view is measured, the position updater is
 * subscribed to the view model's item-to-zoom stream. Segments of the selected trip are passed to
 * the same updater to move the map.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import android.os.Bundle
import android.view.View

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_dormeren_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.BaseMapPositionUpdater
import pl.norririo.framework.dormeren_framework.mapHelpers.BaseTileController
import pl.norririo.framework.dormeren_framework.mapHelpers.MapPositionUpdater
import pl.norririo.framework.dormeren_framework.mapHelpers.TileController
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.BaseDetailMapTripSelector
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelector

abstract class AbstractRouterMapFragment<T : AbstractSimpleItem, P : AbstractSimpleItem> :
    AbstractMapFragment(),
    OnBackPressedListener {

    /**
     * context!! throws if this is first read while the fragment has no context.
     */
    override val tileFactory: DefaultTileFactory by lazy {
        DefaultDormerenTileFactory(context!!, offlineMapsPath)
    }

    open val tileController: TileController by lazy {
        BaseTileController(mapView)
    }

    /**
     * Read only when mapPositionUpdater is first built, so reassigning it afterwards does not
     * change the existing updater.
     */
    open var mapUpdateStrategy: List<MapUpdateStrategy> = listOf(MapUpdateStrategy.SEGMENTS)

    open val mapPositionUpdater: MapPositionUpdater<P> by lazy {
        BaseMapPositionUpdater<P>(mapUpdateStrategy, mapView)
    }

    abstract val viewModel: AbstractMapViewModel<T, P>

    open val defaultOneItemZoom: Float = 12f

    open val pickedItemZoom: Float = 16f

    /**
     * Reading this also builds tileController if it does not exist yet, and it needs mapView and
     * the subclass's viewModel to be ready.
     */
    open val tripSelector: TripSelector<T, P> by lazy {
        BaseDetailMapTripSelector<T, P>(
            mapFragment = this,
            tileController = tileController,
            viewModel = viewModel,
            lifecycleOwner = this,
            mapView = mapView,
            routerStylist = RouterStylist.OneColorStyling(
                color = BaseDormerenApplication.settings.databaseSettings.routerSettings.selectedTripColor,
                width = BaseDormerenApplication.settings.databaseSettings.routerSettings.selectedTripWidth
            )
        )
    }

    open fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        mapPositionUpdater.moveToSegments(segments)
    }

    override fun onViewMeasured(view: View, savedInstanceState: Bundle?) {
        super.onViewMeasured(view, savedInstanceState)
        mapPositionUpdater.attachItemToZoomEmitter(viewModel.itemToZoomRelay.observable, this)
    }
}
