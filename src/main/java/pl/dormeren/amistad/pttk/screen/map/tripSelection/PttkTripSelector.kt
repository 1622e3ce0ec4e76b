/*
 * Shows a chosen trip on the global map. Each selection path builds a SelectedRoute through the
 * selected-route view model and passes it to selectedRouteLoaded. That method clears the previous
 * selection, fills the top and trip panels, draws the route tile, moves the camera, and renders
 * markers and POIs. The id, trip and segment lookups run inside the fragment's
 * executeActionThatWouldStopNavigation block. Loader-based selection reads its data on the IO
 * dispatcher and then switches to main for rendering. onSelectedTripLoaded replaces the shared
 * routerStylist with a fixed blue style and sets the start and end labels according to the trip's
 * origin.
 */
package pl.dormeren.amistad.pttk.screen.map.tripSelection

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.color.IntegerColor
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.mapHelpers.TileController
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.BaseGlobalMapTripSelector
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorLoader
import pl.norririo.library.android_utils_library.isPortrait
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.extension.endPoint
import pl.dormeren.amistad.pttk.extension.startPoint
import pl.dormeren.amistad.pttk.extension.isFromDormeren
import pl.dormeren.amistad.pttk.extension.loadStartAndEndPoint
import pl.dormeren.amistad.pttk.extension.markAsNotDormeren
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapFragment
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.PttkSelectedRouteViewModel
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

/**
 * globalMapFragment and tileController are kept as properties here and also handed to the base
 * selector, so both classes use the same fragment and tile controller.
 */
class PttkTripSelector(
    override val globalMapFragment: GlobalMapFragment,
    val selectedRouteViewModel: PttkSelectedRouteViewModel,
    val tileController: TileController,
    compositeDisposable: CompositeDisposable,
    viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem>,
    lifecycleOwner: LifecycleOwner,
    mapView: ControlledMapView,
    routerStylist: RouterStylist,
) : BaseGlobalMapTripSelector<SimpleTrip, SimpleItem>(
    globalMapFragment = globalMapFragment,
    compositeDisposable = compositeDisposable,
    tileController = tileController,
    viewModel = viewModel,
    lifecycleOwner = lifecycleOwner,
    mapView = mapView,
    routerStylist = routerStylist
) {


    /**
     * The three selectTrip overloads differ only in which view-model lookup builds the route. Each
     * one hands that route to selectedRouteLoaded inside the fragment's wrapper.
     */
    override suspend fun selectTrip(id: Int) {
        globalMapFragment.executeActionThatWouldStopNavigation {
            val route = selectedRouteViewModel.getByDatabaseId(id)
            selectedRouteLoaded(route)
        }
    }

    override suspend fun selectTrip(trip: SimpleTrip) {
        globalMapFragment.executeActionThatWouldStopNavigation {
            val route = selectedRouteViewModel.getBySimpleTrip(trip)
            selectedRouteLoaded(route)
        }
    }

    override suspend fun selectTrip(trip: SimpleTrip, segments: List<MapSegment>) {
        globalMapFragment.executeActionThatWouldStopNavigation {
            val route = selectedRouteViewModel.getBySimpleTripWithSegments(trip,segments)
            selectedRouteLoaded(route)
        }
    }

    /**
     * Segments, trip and POIs are loaded in that order on IO. The result goes back to main before
     * selectedRouteLoaded, because that method binds panels and moves the map.
     */
    override suspend fun selectWithLoader(loader: TripSelectorLoader<SimpleTrip>) {
        withContext(DispatcherProvider.IO){
            val segments = loader.loadSegments()
            val trip = loader.loadTrip()
            val pois = loader.loadPois()
            val selectedRoute = selectedRouteViewModel.getBySimpleTripWithSegmentsAndPois(trip,segments, pois)
            withContext(DispatcherProvider.main){
                selectedRouteLoaded(selectedRoute)
            }
        }
    }

    /**
     * Public entry point for a route the caller has already built, so no view-model lookup takes
     * place.
     */
    suspend fun selectedRoute(selectedRoute: SelectedRoute){
        selectedRouteLoaded(selectedRoute)
    }

    /**
     * unselectLastTrip runs first so that the previous route's markers and top-panel selection are
     * gone before the new ones are drawn. The top panel receives clearSelectedTrip as its clear
     * action.
     */
    internal suspend fun selectedRouteLoaded(selectedRoute: SelectedRoute) {
        unselectLastTrip()

        with(globalMapFragment) {
            topPanelRenderer.onSelectedRoute(selectedRoute) { clearSelectedTrip() }

            clearHeightMarker()

            tripPanel.bindSelectedRoute(selectedRoute)
            tripPanel.bindPois(selectedRoute.pois, poiFragment)

            // context!! throws if the fragment has no context. The trip panel opens on its own
            // only in portrait.
            if (isPortrait(context!!)){
                tripPanel.publicOpen()
            }

            // The tile is drawn first. The suspend for 500 ms follows, so the camera move and
            // marker rendering happen only after that pause, and callers wait for it too.
            drawSelectedTile(selectedRoute)

            delay(500)

            // A route with no segments is framed by its POIs instead. For example, a POI-only
            // route takes the POIS_ANIMATED branch.
            if(selectedRoute.mapSegments.isNotEmpty()){
                mapPositionUpdater.moveToSegments(selectedRoute.mapSegments,listOf(MapUpdateStrategy.SEGMENTS_ANIMATED),true)
            } else {
                mapPositionUpdater.moveToPois(selectedRoute.pois, listOf(MapUpdateStrategy.POIS_ANIMATED))
            }

            selectedRouteMarkers.render(selectedRoute)
            putPois(selectedRoute.pois)
        }
    }

    /**
     * The provider draws the route's segments with whatever routerStylist is current at call time.
     * It is registered under the alias "SELECTED".
     */
    private fun drawSelectedTile(selectedRoute: SelectedRoute){
        val provider =  RouterTileProvider(selectedRoute.mapSegments, routerStylist = routerStylist)

        tileController.addTile(TileOverlayOptions().tileProvider(provider), tileAlias = "SELECTED")
    }

    /**
     * The base handler runs before the stylist is replaced, so anything it draws still uses the
     * previous stylist, while later tiles use the blue one.
     */
    override fun onSelectedTripLoaded(trip: SimpleTrip) {
        super.onSelectedTripLoaded(trip)

        routerStylist = getStylist()

        with(globalMapFragment){
            // clearFilters resets the builder before filtering, so filters from an earlier trip do
            // not carry over. Only PLACE-type POIs with this trip's id are loaded.
            if(trip.isFromDormeren){
                loadPois(tripPoiSqlBuilder
                    .clearFilters()
                    .filterByType { FilterOption.EQ(it, CategoryType.PLACE) }
                    .filterByTripId { FilterOption.EQ(it, trip.id) }.buildSql())

                // Start and end points are loaded in a coroutine tied to the view lifecycle, and
                // the panels are bound on main afterwards. The as String casts throw if either
                // loaded point is not a String.
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    trip.loadStartAndEndPoint()
                    withContext(DispatcherProvider.main) {
                        topPanelRenderer.onTripPicked(trip) { clearSelectedTrip() }
                        tripPanel.bindStartPoint(trip.startPoint as String)
                        tripPanel.bindEndPoint(trip.endPoint as String)
                    }
                }
            } else {
                // Trips not from Dormeren get generic start and end labels instead of loaded point
                // names.
                trip.markAsNotDormeren()
                tripPanel.bindStartPoint(BaseDormerenApplication.application.getString(R.string.start))
                tripPanel.bindEndPoint(BaseDormerenApplication.application.getString(R.string.end))
                topPanelRenderer.onTripPicked(trip) { clearSelectedTrip() }
            }
        }
    }

    /**
     * An alpha of 178 out of 255 gives roughly 70% opacity. The blue line is drawn 2.5 units wide.
     */
    private fun getStylist(): RouterStylist {
        val color = IntegerColor.fromHexString("#0000FF").applyAlpha(178)

        return RouterStylist.OneColorStyling(color.colorValue, 2.5f)
    }

    /**
     * apply returns the base result unchanged. Markers and the top-panel selection are removed
     * whether it is true or false.
     */
    override fun unselectLastTrip(): Boolean {
        return super.unselectLastTrip().apply {
            globalMapFragment.selectedRouteMarkers.remove()
            globalMapFragment.topPanelRenderer.deselect()
        }
    }
}
