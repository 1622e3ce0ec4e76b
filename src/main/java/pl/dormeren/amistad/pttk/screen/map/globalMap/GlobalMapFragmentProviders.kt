/*
 * Maps each dependency of GlobalMapFragment to the small function object in this package that
 * supplies it. The vals hold single shared objects that keep no fragment state, while each
 * function builds a new instance bound to the arguments it is given, mostly the fragment, so those
 * run only once the fragment exists. The elevation pieces build on one another: a GetCrossPosition
 * feeds the two panel updaters, which in turn feed the map-ready action and the camera-move
 * action.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.LayerPicker.OnTileChangeListener
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import library.admistad.pl.map_library.Poi.PoiCreator
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.screen.map.elevation_panel.ElevationPanel
import pl.dormeren.amistad.pttk.screen.map.tripPanel.TripPanel

// The parts GlobalMapFragment is put together from; each is built by its own class in this package.

internal fun tripPanelProvider(fragment: GlobalMapFragment): () -> TripPanel = TripPanelCreator(fragment)

/**
 * Nothing is built until the returned function is called; that call reads fragment.context with
 * !!, so it must come after the fragment is attached.
 */
internal fun poiCreatorProvider(fragment: GlobalMapFragment): () -> PoiCreator<SimpleItem> =
    PoiCreatorInitializer(fragment)

internal fun tileChangeListener(
    fragment: GlobalMapFragment,
    labelProvider: MapDataProviderLabel,
    zoomProvider: MapDataZoomProvider
): OnTileChangeListener = TileChangeLabelAndZoomUpdater(fragment, labelProvider, zoomProvider)

/**
 * The tile is fixed when this object is built, so later layer picks reach the map through
 * tileChangeListener instead.
 */
internal fun runOnMapTileAction(zoomProvider: MapDataZoomProvider, currentTile: Tile): (GoogleMap) -> Unit =
    CurrentTileMaxZoomSetter(zoomProvider, currentTile)

/**
 * Only Item results of category PLACE or TRIP do anything; a trip is selected inside the view's
 * lifecycle scope.
 */
internal fun searchModelAction(fragment: GlobalMapFragment) = SearchResultSelected(fragment)

internal val onViewCreatedMapAction: (GoogleMap) -> Unit = DisableCompassAndToolbar

/**
 * Returns false only for markers tagged with a UserPlace; untagged markers give true.
 */
internal val notClusterMarkerClickAction: (Marker) -> Boolean = NotUserPlaceMarkerClick

internal val onPanelOpenClusterAction: (ClusterManager<SimpleItem>) -> Unit = OnPanelOpen

/**
 * The category id is wrapped unchanged in an IN option.
 */
internal val defaultPoiSqlBuilderFilter: (String) -> FilterOption = CategoryIdInOption

internal fun setupRouteCloudAction(fragment: GlobalMapFragment): suspend CoroutineScope.() -> Unit =
    { fragment.collectRouteCloudEvents() }

internal fun elevationLocationConsumer(fragment: GlobalMapFragment): Consumer<LocationState> =
    ElevationPanelStateConsumer(fragment)

internal fun crossPositionGetter(fragment: GlobalMapFragment) = GetCrossPosition(fragment)

/**
 * Both panel updaters need the GetCrossPosition from crossPositionGetter, so that one is built
 * first.
 */
internal fun updatePanelLocationAction(getCrossPosition: GetCrossPosition, panel: ElevationPanel) =
    UpdatePanelLocation(getCrossPosition, panel)

internal fun updatePanelElevationAction(getCrossPosition: GetCrossPosition, panel: ElevationPanel) =
    UpdatePanelElevation(getCrossPosition, panel)

internal fun elevationStateMapAction(
    updatePanelElevation: UpdatePanelElevation,
    updatePanelLocation: UpdatePanelLocation,
    panel: ElevationPanel
): (GoogleMap) -> Unit = OnMapReady(updatePanelElevation, updatePanelLocation, panel)

internal fun elevationCameraMoveAction(
    updatePanelLocation: UpdatePanelLocation,
    updatePanelElevation: UpdatePanelElevation
): (GoogleMap) -> Boolean = UpdatePanels(updatePanelLocation, updatePanelElevation)

/**
 * The click does nothing without a FilterStarter context; a picked place option replaces every
 * earlier POI filter.
 */
internal fun poiButtonAction(fragment: GlobalMapFragment): (View) -> Unit = PoiButtonClick(fragment)

/**
 * A picked option switches map updates to NONE, blocks the camera and refilters the segments on
 * the IO dispatcher.
 */
internal fun tripButtonAction(fragment: GlobalMapFragment): (View) -> Unit = TripButtonClick(fragment)

/**
 * The item reaches onPoiSelected only through poiCreator.runOnClusterManager, so poiCreator must
 * already exist.
 */
internal fun onPoiSelectedListener(fragment: GlobalMapFragment): (AbstractSimpleItem) -> Unit = ShowSelectedPoiOnMap(fragment)

internal fun saveGpxFinishedAction(fragment: GlobalMapFragment): suspend CoroutineScope.() -> Unit =
    { fragment.showGpxSavedToast() }

internal fun onNavigateRouteAction(route: Route, fragment: GlobalMapFragment): suspend CoroutineScope.() -> Unit =
    { fragment.navigateToRoute(route) }
