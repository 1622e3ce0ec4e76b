/*
 * Builds its views lazily and wires them up in onViewCreated. The layer button opens a list dialog
 * whose pick LayerPicker turns into one overlay, the point fields feed NavigationPointsManager
 * through their search helpers, and taps on the trail network go to loadTripsForCloudByClickInfo.
 * onRouterReady stores the router's segments, which map taps and pickPointOnMap both search, and
 * then draws the network as the "ROUTER" tile. isNavigationConfigurationOn is the shared switch:
 * only turnNavigationConfigurationOn and turnNavigationConfigurationOff write it, and back
 * handling, onEndPointClick, navigateWithRoute and executeActionThatWouldStopNavigation branch on
 * it. Turning it off undoes what planning set up: the job, the turn-by-turn binding, the points,
 * the fields, the clouds and the "NAVIGATION" tile.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Job
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.OnTileChangeListener
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import pl.norririo.dormeren.core_framework.router.Router
import pl.norririo.dormeren.core_framework.router.navigation.NavigationManager
import pl.norririo.framework.core.base.lazyFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.click.ClickedInfo
import pl.norririo.framework.core_dormeren_framework.router.click.PositionFinder
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.long_click_cloud.LongClickCloudMapFragment
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePointFields
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationPointsManager
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationSearcherAdapter
import pl.dormeren.amistad.pttk.screen.map.newNavigation.NavigationSearcherItem
import pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator.NavigationPointsCreator
import pl.dormeren.amistad.pttk.screen.map.newNavigation.pointCreator.PointCreatorResult
import pl.dormeren.amistad.pttk.screen.map.tripPanel.TripPanel
import pl.dormeren.amistad.pttk.view.RouteAttributesCloud

/**
 * The map with route planning: up to five points (A–E) picked in the navigation panel's fields,
 * by a long press ("set end point") or from the user's location; the route over the trail network
 * between them is drawn as the "NAVIGATION" tile with a time/length cloud per part. Also holds the
 * layer switch, the trip panel's open/close and the marker of a point picked on a height chart.
 */
abstract class NavigationMapFragment : LongClickCloudMapFragment() {

    /**
     * Every view looked up by id in this class is used without a null check, apart from the remove
     * buttons, so the inflated view must hold those ids.
     */
    override val baseMapLayoutId: Int = R.layout.simple_map_layout

    abstract val tripPanel: TripPanel

    abstract val cloudView: BaseCloudView<SimpleTrip>

    /**
     * The router's segments, which routes are found on; filled when the router is ready.
     */
    var segments: List<RouteSegment> = emptyList()

    var allSegmentsOverlay: TileOverlay? = null

    /**
     * Cancelled, if set, when planning is turned off.
     */
    var creatingRouteJob: Job? = null

    /**
     * Read to choose the back action, to ask before an action stops planning, and to skip turning
     * planning on when it is already on.
     */
    var isNavigationConfigurationOn = false
        private set

    /**
     * At most one height marker exists, because a new pick removes the old one first.
     */
    private var heightMarker: Marker? = null

    /**
     * Created on first use with requireContext, so that first use must come while the fragment is
     * attached.
     */
    private val navigationManager by lazy { NavigationManager(requireContext()) }

    /**
     * The trip panel's binding to the running turn-by-turn navigation; it is disposed before a new
     * route is bound and when planning is turned off.
     */
    private var navigationDisposable: Disposable? = null

    /**
     * Starts with the factory's default tile; its listener is left null here.
     */
    val layerPicker: LayerPicker by lazyFragment { LayerPicker(tileFactory, mapView) }

    /**
     * Holds the points A–E, which the field helpers, the long-press end point and map picks set,
     * and which turning planning off clears silently one by one.
     */
    val pointCreator: NavigationPointsManager by lazyFragment {
        NavigationPointsManager(mapView, mapPositionUpdater, NavigationMapListener(this))
    }

    /**
     * Uses requireView, so first access must come after the view exists. A and B get no remove
     * button, so only C–E can be hidden and cleared on their own.
     */
    private val pointViews: MutableMap<FindRoutePoint, FindRoutePointViews> by lazyFragment {
        val view = requireView()
        fun views(field: Int, letter: Int, remove: Int?) = FindRoutePointViews(
            view.findViewById(field), view.findViewById(letter), remove?.let { view.findViewById<ImageView>(it) }
        )
        mutableMapOf(
            FindRoutePoint.A to views(R.id.find_route_field_a, R.id.find_route_letter_a, null),
            FindRoutePoint.B to views(R.id.find_route_field_b, R.id.find_route_letter_b, null),
            FindRoutePoint.C to views(R.id.find_route_field_c, R.id.find_route_letter_c, R.id.find_route_remove_c),
            FindRoutePoint.D to views(R.id.find_route_field_d, R.id.find_route_letter_d, R.id.find_route_remove_d),
            FindRoutePoint.E to views(R.id.find_route_field_e, R.id.find_route_letter_e, R.id.find_route_remove_e)
        )
    }

    val findRoutePointFields: FindRoutePointFields by lazyFragment { FindRoutePointFields(pointViews) }

    /**
     * One search helper per point field: typing searches places by name; the fixed entries set the
     * point at the user's location or at the next map tap.
     */
    val helpers: Map<FindRoutePoint, AutoCompleteDatabaseSearchHelper<SimpleItem, NavigationSearcherItem>> by lazyFragment {
        // Keys match pointViews, so every point A–E has a helper and getValue for A or B cannot
        // fail.
        pointViews.mapValues { (point, views) ->
            AutoCompleteDatabaseSearchHelper(
                NavigationSearcherAdapter(requireContext(), R.layout.row_navigation_searcher),
                views.textField
            ).apply {
                // Choosing the map entry in a field's list starts pickPointOnMap for that same
                // point.
                addOnItemClickListener(FindRouteFieldClickListener(pointCreator, point) { pickPointOnMap(point) })
            }
        }
    }

    val fieldAHelper get() = helpers.getValue(FindRoutePoint.A)

    val fieldBHelper get() = helpers.getValue(FindRoutePoint.B)

    /**
     * Parent of the four attribute clouds; it is added to the map's cloud container in
     * onViewCreated and emptied by hideRouteAttributesClouds.
     */
    private val attributeCloudsContainer by lazyFragment { FrameLayout(requireContext()) }

    /**
     * One time/length cloud per route part (A–B, B–C, C–D, D–E).
     */
    val attributeClouds: List<RouteAttributesCloud> by lazyFragment {
        (1..4).map { RouteAttributesCloud(attributeCloudsContainer, "route_attributes_$it") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDefaultMapPaddings(mapView)
        mapView.cloudContainer.addView(attributeCloudsContainer)
        prepareRouterClick()

        // Opening and closing the panel go to the onPanelOpen and onPanelClose hooks, which do
        // nothing in this class.
        tripPanel.stateChangeListener = { isOpen -> if (isOpen) onPanelOpen() else onPanelClose() }

        // Only Loaded states reach onPoiLoaded; errors are rethrown on the main thread, and the
        // subscription ends with the view.
        viewModel.poiRepository.listCreator
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it is ListScreenModel.Loaded) onPoiLoaded(it.data) }, { throw it })
            .releaseOnDestroyView()

        view.findViewById<View>(R.id.layers_button).onClick { showLayerDialog() }
        view.findViewById<View>(R.id.navigation_button).onClick {
            // The same button toggles planning, while the close button can only turn it off.
            if (isNavigationConfigurationOn) turnNavigationConfigurationOff() else turnNavigationConfigurationOn()
        }
        view.findViewById<View>(R.id.close_navigation_button).onClick { turnNavigationConfigurationOff() }
        view.findViewById<View>(R.id.add_route_point_button).onClick {
            // Nothing happens when canCreateNext returns false.
            if (findRoutePointFields.canCreateNext()) findRoutePointFields.showNextField()
        }
        // Each field's clear action, and for C–E its remove button, get actions bound to that
        // field's map entry; for A and B the null button skips the remove click.
        pointViews.entries.forEach { entry ->
            entry.value.textField.addOnClearedListener(ClearPointAction(entry, this))
            entry.value.removeButton?.onClick(HideAndClearPointAction(entry, this))
        }
    }

    open fun setDefaultMapPaddings(mapView: ControlledMapView) {}

    /**
     * A tap on the trail network gives the segments under it to [loadTripsForCloudByClickInfo].
     */
    open fun prepareRouterClick() {
        mapView.addOnMapClickAction({ googleMap, latLng ->
            val clickedInfo = PositionFinder.findClickedSegment(latLng, segments, googleMap.cameraPosition.zoom)
            // Taps that yield no segment ids do nothing; the handler returns false in every case.
            if (clickedInfo.segmentIds.isNotEmpty()) loadTripsForCloudByClickInfo(clickedInfo)
            false
        })
    }

    abstract fun loadTripsForCloudByClickInfo(clickedInfo: ClickedInfo)

    open fun onPanelOpen() {}

    open fun onPanelClose() {}

    open fun onPoiLoaded(pois: List<SimpleItem>) {}

    /**
     * Draws every network the segment filterer gives (the whole router, or the trips of [rawSql])
     * through [updateCameraOnSegmentsDrawn].
     */
    override fun onRouterReady(defaultStylist: (DrawIngredient) -> RouterStylist, rawSql: RawSql?, router: Router) {
        // Stored before drawing, so map taps and point picks search the whole router network even
        // when rawSql narrows what is drawn.
        segments = router.allSegments
        val filterer = viewModel.segmentFilterer
        (if (rawSql == null) filterer.loadAll(router) else filterer.filterAndFill(rawSql))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ updateCameraOnSegmentsDrawn(RouterTileProvider(it.segments, defaultStylist(it))) }, { throw it })
            .releaseOnDestroyView()
    }

    open fun updateCameraOnSegmentsDrawn(tileProvider: RouterTileProvider) {
        // Kept under its own name, "ROUTER", while turning planning off removes only the
        // "NAVIGATION" tile.
        tileController.addTile(TileOverlayOptions().tileProvider(tileProvider), "ROUTER")
    }

    open fun clearSelectedTrip(): Boolean = tripSelector.onBackPressed()

    /**
     * Back closes route planning, then the long-press cloud, then the selected trip.
     */
    override fun onBackPressed(): Boolean = when {
        // Planning is closed before the cloud: with both open, the first back closes planning and
        // the second removes the cloud.
        isNavigationConfigurationOn -> {
            turnNavigationConfigurationOff()
            true
        }
        isCloudVisible() -> {
            removeLastLongClickCloud()
            true
        }
        else -> clearSelectedTrip()
    }

    open fun turnNavigationConfigurationOn() {
        isNavigationConfigurationOn = true
        removeLastLongClickCloud()
        requireView().findViewById<View>(R.id.navigation_panel).showView()
        // Helpers listen only while planning is on; turnNavigationConfigurationOff stops and
        // clears each one.
        helpers.values.forEach { it.startListening() }
        findRoutePointFields.refreshFields()
    }

    /**
     * Clears the points, their fields and the planned route.
     */
    open fun turnNavigationConfigurationOff() {
        isNavigationConfigurationOn = false
        // Stops the route job, the turn-by-turn navigation and its panel binding before the points
        // and fields are reset.
        creatingRouteJob?.cancel()
        navigationManager.stopNavigation()
        navigationDisposable?.dispose()
        requireView().findViewById<View>(R.id.navigation_panel).hideView()
        requireView().findViewById<View>(R.id.start_navigation).visibility = View.GONE
        // Each of A–E is cleared silently, while the fields themselves are emptied through the
        // helpers below.
        FindRoutePoint.values().forEach { pointCreator.clearPointSilent(it) }
        helpers.values.forEach {
            it.stopListening()
            it.clear()
        }
        // Only C–E are hidden; A and B stay visible but empty.
        listOf(FindRoutePoint.C, FindRoutePoint.D, FindRoutePoint.E).forEach { findRoutePointFields.hideAndClear(it) }
        hideRouteAttributesClouds()
        tileController.removeTile("NAVIGATION")
    }

    /**
     * While a route is being planned, [toExecuteIfAllowed] (e.g. selecting a trip) runs only after
     * the user agrees to stop it.
     */
    suspend fun executeActionThatWouldStopNavigation(toExecuteIfAllowed: suspend () -> Unit) {
        if (isNavigationConfigurationOn) {
            StopNavigationDialog().apply {
                stopNavigation = ExecuteIfAllowedCallback(this@NavigationMapFragment, ::turnNavigationConfigurationOff, toExecuteIfAllowed)
            }.show(childFragmentManager, "stop_navigation")
        } else {
            // With planning off, the action runs at once in the caller's coroutine.
            toExecuteIfAllowed()
        }
    }

    /**
     * The long-press cloud's "set end point": planning starts with the point as B.
     */
    override fun onEndPointClick(latLng: LatLng) {
        removeLastLongClickCloud()
        if (!isNavigationConfigurationOn) turnNavigationConfigurationOn()
        // The pressed position always becomes B, replacing any B already set.
        pointCreator.setPoint(FindRoutePoint.B, latLng.toLatLngAlt())
        // Shows the label without starting a place search for it.
        fieldBHelper.setTextWithoutQuerying(getString(R.string.point_on_map))
    }

    /**
     * The next tap on the trail network (or on a place marker) sets [point]; a tap off the network
     * only tells why.
     */
    private fun pickPointOnMap(point: FindRoutePoint) {
        // takeUntil passes the first Success and then completes, so each call sets one point;
        // every Failure before it only shows a toast, and picking goes on.
        NavigationPointsCreator.createSelectLocationPoint(mapView, segments, PICK_POINT_TAG, poiCreator)
            .takeUntil { it is PointCreatorResult.Success }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                when (result) {
                    is PointCreatorResult.Success -> {
                        pointCreator.setPoint(point, result)
                        helpers[point]?.setTextWithoutQuerying(result.textRepresentation)
                    }
                    is PointCreatorResult.Failure -> toast(result.errorMessage)
                }
            }
            .releaseOnDestroyView()
    }

    fun showRouteForNavigation(points: List<RoutePoint>) {
        // The planned route is drawn in a single color and width, both taken from the router
        // settings for the selected trip.
        val routerSettings = BaseDormerenApplication.settings.databaseSettings.routerSettings
        val stylist = RouterStylist.OneColorStyling(routerSettings.selectedTripColor, routerSettings.selectedTripWidth)
        tileController.addTile(TileOverlayOptions().tileProvider(RouterTileProvider(stylist, points)), "NAVIGATION")
    }

    fun hideRouteAttributesClouds() {
        // Only takes the clouds out of their container; the cloud objects in attributeClouds are
        // kept.
        attributeCloudsContainer.removeAllViews()
    }

    /**
     * Follows a planned route turn by turn: the fields give way to the route, which the camera
     * frames, and the trip panel shows the messages of each new user location.
     */
    suspend fun navigateWithRoute(route: Route?) {
        // A null route returns at once and changes nothing.
        route ?: return
        if (!isNavigationConfigurationOn) turnNavigationConfigurationOn()
        // Planning is turned on first if needed, and then its panel is hidden so the route takes
        // the place of the fields.
        requireView().findViewById<View>(R.id.navigation_panel).hideView()
        requireView().findViewById<View>(R.id.start_navigation).visibility = View.GONE
        showRouteForNavigation(route.points)
        // The camera frames all route points with 40 dp of padding.
        mapPositionUpdater.moveToLatLngs(route.points.map { it.latLong }, dip(40), true)
        val navigation = RouteNavigation(route, requireContext())
        // The old binding is disposed first, so only one navigation drives the trip panel.
        navigationDisposable?.dispose()
        navigationDisposable = tripPanel.bindNavigation(navigationManager.startNavigation(navigation, observeUserLocation()), navigation)
        tripPanel.publicOpen()
    }

    open fun customizeHeightMarker(options: MarkerOptions): MarkerOptions = options

    /**
     * Marks the point picked on a height chart.
     */
    fun onPointSelectedOnHeightProfile(latLngAlt: LatLngAlt) {
        mapView.runOnMap {
            heightMarker?.remove()
            // Only latitude and longitude are used, so the altitude is dropped; the old marker is
            // removed inside the same runOnMap block.
            heightMarker = it.addMarker(customizeHeightMarker(MarkerOptions().position(LatLng(latLngAlt.latitude, latLngAlt.longitude))))
        }
    }

    fun clearHeightMarker() {
        // Unlike onPointSelectedOnHeightProfile, this removes the marker directly rather than
        // through runOnMap.
        heightMarker?.remove()
        heightMarker = null
    }

    open fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder = dialogBuilder

    private fun showLayerDialog() {
        // The names are copied once, so the dialog's position indexes the same list that pick
        // reads from.
        val names = tileFactory.tileNameList.toList()
        customizeDialog(
            MaterialDialog.Builder(requireContext())
                .items(names)
                .itemsCallback { _, _, position, _ -> layerPicker.pick(names[position]) }
        ).show()
    }

    /**
     * The layer switch: the layer shown now (tileMemory, the factory's default at first), drawing
     * a picked one in place of the last picked and telling [listener].
     */
    class LayerPicker(private val tileFactory: DefaultTileFactory, private val mapView: ControlledMapView) {
        /**
         * Told of each pick right after the overlay update is handed to runOnMap.
         */
        var listener: OnTileChangeListener? = null
        /**
         * currentTile tracks the last pick and starts at the factory's default tile.
         */
        val tileMemory = TileMemory(tileFactory.createDefaultTile())
        /**
         * Holds only overlays drawn by pick, so the first pick has nothing to remove.
         */
        private var overlay: TileOverlay? = null

        fun pick(name: String) {
            val tile = tileFactory.createTile(name)
            tileMemory.currentTile = tile
            mapView.runOnMap {
                // The previous pick's overlay is removed before the new one is drawn, so at most
                // one picked layer shows.
                overlay?.remove()
                overlay = tile.styleFunction(it)
            }
            listener?.onTileChange(tile)
        }

        class TileMemory(var currentTile: Tile)
    }

    private companion object {
        const val PICK_POINT_TAG = "pick_navigation_point"
    }
}
