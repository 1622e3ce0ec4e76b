/*
 * Runs the main map screen on top of NavigationMapFragment. It wires helpers that are created on
 * first access (trip panel, trip selector, POI creator, route cloud, recorder, place controller,
 * elevation panel) to the shared map view. onViewCreated is the entry point: it restores the
 * current tile layer, adds the trip panel view, starts the panel, elevation, POI and
 * recorded-route observers, hooks up global search, then starts the place controller, recorder and
 * route cloud. When the panel opens, closes or is hidden, the map controls are moved through
 * GlobalMapFragmentAnimator and the filter buttons are shown or hidden. Selected-route callbacks
 * reverse, navigate, upload, share or export routes as GPX.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import kotlinx.android.synthetic.main.fragment_map.view.*
import kotlinx.coroutines.withContext
import library.admistad.pl.map_library.CameraUpdate.getZoom
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.Cloud.BaseCloudView
import library.admistad.pl.map_library.Clustering.ClusterManager
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.Poi.PoiCreator
import library.amistad.pl.recorder.RouteRecorder
import org.koin.android.ext.android.inject
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.base.lazyFragment
import pl.norririo.framework.core.color.IntegerColor
import pl.norririo.framework.core.downloads.FakeDownloadFile
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.putId
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLng
import pl.norririo.framework.core_dormeren_framework.gpx.GpxConverter
import pl.norririo.framework.core_dormeren_framework.router.click.ClickedInfo
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.extensions.share
import pl.norririo.framework.dormeren_framework.mapHelpers.MapPositionUpdater
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.fadeIn
import pl.norririo.library.view_utils_library.fadeOut
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.toast
import pl.norririo.dormeren.core_framework.router.Router
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.ApplicationPreferences
import pl.dormeren.amistad.pttk.extension.navigateByGoogle
import pl.dormeren.amistad.pttk.globalSearch.GlobalSearchView
import pl.dormeren.amistad.pttk.globalSearch.GlobalSearchViewModel
import pl.dormeren.amistad.pttk.pttkSpecificFiles.CustomTileFactory
import pl.dormeren.amistad.pttk.screen.map.PoiListFragment
import pl.dormeren.amistad.pttk.screen.map.dialog.DownloadElevationDialog
import pl.dormeren.amistad.pttk.screen.map.elevation_panel.ElevationPanel
import pl.dormeren.amistad.pttk.screen.map.itemSelection.PttkItemSelector
import pl.dormeren.amistad.pttk.screen.map.myPlaceController.MyPlaceController
import pl.dormeren.amistad.pttk.screen.map.navigation.NavigationMapFragment
import pl.dormeren.amistad.pttk.screen.map.navigation.UserLocationPoint
import pl.dormeren.amistad.pttk.screen.map.newNavigation.FindRoutePoint
import pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation.NavigationOptionDialogPort
import pl.dormeren.amistad.pttk.screen.map.routeDialog.selected.SelectedRouteOptionDialogPort
import pl.dormeren.amistad.pttk.screen.map.topPanelController.GlobalMapTopPanelRenderer
import pl.dormeren.amistad.pttk.screen.map.tripPanel.TripPanel
import pl.dormeren.amistad.pttk.screen.map.tripRecording.PttkRecorder
import pl.dormeren.amistad.pttk.screen.map.tripSelection.PttkTripSelector
import pl.dormeren.amistad.pttk.screen.offline_data.elevation.ElevationActivity
import pl.dormeren.amistad.pttk.screen.planner.network.PttkTripNetwork
import pl.dormeren.amistad.pttk.screen.planner.network.ShareResponse
import pl.dormeren.amistad.pttk.screen.recordedRoutes.RecordedRoutesWidget
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.FeatureFlags
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository
import pl.dormeren.amistad.pttk.v2.cumulativeMap.cloud.PttkRouteCloudWidget
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.PttkSelectedRouteViewModel
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRouteMarkers
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoutePort
import pl.dormeren.amistad.pttk.v2.navigation.ChooseNavigationPort
import pl.dormeren.amistad.pttk.v2.userPlace.detail.UserPlaceDetailActivity
import pl.dormeren.amistad.pttk.view.PttkCloudView

/**
 * Implements the dialog, navigation and selected-route ports, so those components call back into
 * this fragment for dismiss, navigation and route actions.
 */
class GlobalMapFragment : NavigationMapFragment(), SelectedRouteOptionDialogPort,
    NavigationOptionDialogPort, ChooseNavigationPort, SelectedRoutePort {

    /**
     * Built through tripPanelProvider with this fragment. onViewCreated forces its creation and
     * onPoiLoaded binds POIs to it.
     */
    override val tripPanel: TripPanel by lazyFragment(tripPanelProvider(this))

    /**
     * Used by updateCameraOnSegmentsDrawn to move the camera to the base position the first time
     * segments are drawn.
     */
    override val mapPositionUpdater: MapPositionUpdater<SimpleItem>
            by lazyFragment { PttkMapPositionUpdater(mapUpdateStrategy, mapView) }
    /**
     * context!! throws if this is first read while the fragment is detached.
     */
    override val tileFactory: DefaultTileFactory by lazy { CustomTileFactory(context!!) }

    override val cloudView: BaseCloudView<SimpleTrip> by lazyFragment { PttkCloudView(mapView.cloudContainer) }
    /**
     * Scoped to the activity, so any fragment of the same activity that asks for
     * GlobalMapViewModel gets this same instance.
     */
    override val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(GlobalMapViewModel::class.java)
    }

    /**
     * Activity-scoped as well. It is passed to tripSelector so the selector shares selected-route
     * state with other users of the activity.
     */
    private val selectedRouteViewModel by lazyFragment {
        ViewModelProviders.of(activity!!).get(PttkSelectedRouteViewModel::class.java)
    }

    /**
     * Resolved by Koin on first access and shared with MyPlaceController.
     */
    private val userPlaceRepository by inject<UserPlaceRepository>()

    /**
     * Renders from viewModel.cloudModel once setupRouteCloud starts it. observeRecordedTrips also
     * feeds it the visible recorded routes.
     */
    val cloudMapWidget: PttkRouteCloudWidget by lazyFragment {
        PttkRouteCloudWidget(mapView, viewModel.cloudModel)
    }
    val recordedRoutesWidget: RecordedRoutesWidget by lazyFragment {
        RecordedRoutesWidget(mapView)
    }

    /**
     * Reads the view's play/pause and save buttons through requireView, so first access must
     * happen after the view exists. watchSession is called in onViewCreated and doOnDestroyView in
     * onDestroyView.
     */
    val pttkRecorder: PttkRecorder by lazyFragment {
        PttkRecorder(mapView, observeUserLocation(), requireView().play_pause_button, requireView().save_button, context!!)
    }
    /**
     * Started in onViewCreated and told in onDestroyView when the view is gone.
     */
    val placeController: MyPlaceController by lazyFragment {
        MyPlaceController(mapView, userPlaceRepository)
    }
    /**
     * Gets this fragment in two argument positions plus the shared view models, tile controller
     * and disposables. Selected trips are drawn blue with applyAlpha(100) and a 3.5f stroke.
     */
    override val tripSelector: PttkTripSelector by lazyFragment {
        PttkTripSelector(
            this,
            selectedRouteViewModel,
            tileController,
            compositeDisposable,
            viewModel,
            this,
            mapView,
            RouterStylist.OneColorStyling(IntegerColor(Color.BLUE).applyAlpha(100).colorValue, 3.5f)
        )
    }
    /**
     * Restored on the POI cluster manager in onPanelClose.
     */
    internal val minClusterSize = 4
    override val poiCreator: PoiCreator<SimpleItem> by lazyFragment(poiCreatorProvider(this))

    /**
     * This builder is built during construction from super.defaultPoiSqlBuilder, not from this
     * class's override, which is this same field and is not yet assigned at that point.
     */
    override val defaultPoiSqlBuilder: ItemSqlBuilder = super.defaultPoiSqlBuilder
        .filterByAnyCategoryId(defaultPoiSqlBuilderFilter)


    /**
     * Inflated with the fragment's root as parent but not attached. onViewCreated adds it to that
     * root. Reading it before the view exists fails the cast of view.
     */
    val panelView: View by lazy {
        context.getLayoutInflater().inflate(R.layout.trip_panel, view as ViewGroup, false)
    }
    /**
     * Created together with the fragment, not lazily; onPoiLoaded hands it to the trip panel.
     */
    val poiFragment: PoiListFragment = PoiListFragment()
    val globalSearchViewModel: GlobalSearchViewModel by lazy {
        ViewModelProviders.of(activity!!).get(GlobalSearchViewModel::class.java)
    }

    /**
     * Builds a new ItemSqlBuilder and copies the default POI builder into it, so trip queries work
     * on a different builder object than defaultPoiSqlBuilder.
     */
    val tripPoiSqlBuilder: ItemSqlBuilder by lazy {
        val sqlBuilder = ItemSqlBuilder()
        defaultPoiSqlBuilder.copyTo(sqlBuilder)
        sqlBuilder
    }
    /**
     * Drives the search field and the picked-item top label. deselect is called from the label's
     * close button and from clearSelectedTrip.
     */
    val topPanelRenderer by lazy {
        GlobalMapTopPanelRenderer(requireView().floating_search_map, requireView().picked_top_label)
    }
    /**
     * Asked before the parent class in onBackPressed, so a selected item is cleared before any
     * parent back handling.
     */
    val itemSelector = PttkItemSelector(this)

    /**
     * Calls the SelectedRouteOptionDialogPort version of onDismiss explicitly.
     */
    override fun onDismiss() {
        super<SelectedRouteOptionDialogPort>.onDismiss()
    }

    override val layoutId: Int = R.layout.fragment_map

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val labelProvider = MapDataProviderLabel(requireContext())
        val zoomProvider = MapDataZoomProvider(requireContext())
        // The listener gets both providers, so tile changes update the map's label and zoom
        // settings.
        layerPicker.listener = tileChangeListener(this, labelProvider, zoomProvider)
        // Applies the remembered tile once at start, so the map matches the picker before the user
        // changes layers.
        mapView.runOnMap(runOnMapTileAction(zoomProvider, layerPicker.tileMemory.currentTile))
        mapView.setLastLabel(labelProvider.getFor(layerPicker.tileMemory.currentTile))

        viewModel.publishTitle(getString(R.string.map))

        // Forces creation of the lazily initialized panel and selector
        tripPanel
        tripSelector

        requireView().top_label_close_button.onClick {
            topPanelRenderer.deselect()
        }

        view as ViewGroup
        // addView appends the panel as the last child of the root, so it is drawn above the views
        // already there.
        view.addView(panelView)

        // The order matters for the lazy fields: prepareElevationPanel creates the elevation
        // panel, which reads child views, so this must run after the view exists.
        observeTripPanelFragmentState()
        prepareElevationPanel()
        observePois()
        observeRecordedTrips()

        // Search results come from the shared globalModelRelay and user location. Typed queries go
        // to handleQuery, and the menu callback only acts when the hosting context is an
        // AbstractBaseActivity.
        GlobalSearchView(requireView().floating_search_map, context as AppCompatActivity, searchModelAction(this)) {
            (context as? AbstractBaseActivity)?.onMenuPressed()
        }.startObserving(
            this,
            queryConsumer = { query: String -> handleQuery(query) },
            globalSearchObservable = globalSearchViewModel.globalModelRelay.observable,
            locationObservable = observeUserLocation()
        )


        mapView.runOnMap(onViewCreatedMapAction)
        prepareMapScaleBar()

        // Only markers outside clusters get these listeners.
        poiCreator.setNotClusterMarkerClickListener(notClusterMarkerClickAction)
        // Only markers whose tag is a UserPlace open the detail screen, with the place id
        // converted by toInt. Any other tag is ignored.
        poiCreator.setOnNotClusteredInfoWindowClickListener { marker ->
            val place = marker.tag as? UserPlace
            place?.let {
                val startModel = Bundle().putId(place.id.toInt())

                context?.startWithBundle(startModel, UserPlaceDetailActivity::class.java)
            }
        }
        placeController.startListening()
        pttkRecorder.watchSession()
        setupRouteCloud()
    }

    /**
     * Both jobs run in the view lifecycle scope, so they are cancelled when the view is destroyed.
     * The launched action waits until that lifecycle reaches at least CREATED.
     */
    private fun setupRouteCloud() {
        cloudMapWidget.startRendering(viewLifecycleOwner.lifecycleScope)
        viewLifecycleOwner.lifecycleScope.launchWhenCreated(setupRouteCloudAction(this))
    }

    /**
     * Does nothing unless FeatureFlags.showAllRecordedRoutesOnMap is set. Otherwise routes are
     * read on the io scheduler and delivered on the main thread. Example: three routes, one with
     * visible false, gives two routes to both widgets.
     */
    private fun observeRecordedTrips() {
        if (!FeatureFlags.showAllRecordedRoutesOnMap) return
        // Added to compositeDisposable so the subscription is released together with the other
        // fragment subscriptions.
        compositeDisposable.add(RouteRecorder.repository.observeRoutes()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOrThrow { recordedRoutes ->
                val visibleRecordedRoutes = recordedRoutes.filter { it.visible }
                cloudMapWidget.visibleRecordedRoutes = visibleRecordedRoutes
                recordedRoutesWidget.showRoutes(visibleRecordedRoutes)
            })
    }

    /**
     * Sets top padding to 50dp and left and right to 20dp. Bottom padding is not set here. The
     * map's center moves down by half the top padding, which is 25dp.
     */
    override fun setDefaultMapPaddings(mapView: ControlledMapView) {
        with(mapView) {
            setMapPaddingTop(dip(50))
            setMapPaddingRight(dip(20))
            setMapPaddingLeft(dip(20))
        }
        initCrossImagePosition()
    }

    /**
     * Moves the cross 25dp down, half of the 50dp top padding, so it stays on the padded map's
     * camera center.
     */
    private fun initCrossImagePosition() {
        requireView().cross_image
            .animate()
            .alpha(1f)
            .translationY(dip(25).toFloat())
            .setInterpolator(LinearInterpolator())
            .start()
    }

    /**
     * Keeps the scale bar in meters and updates it on every camera move from the zoom and the
     * target latitude, since map scale changes with latitude.
     */
    private fun prepareMapScaleBar() {
        requireView().scale_bar.metersOnly()
        requireView().scale_bar.setOutlineEnabled(false)
        requireView().scale_bar.setStrokeWidth(dip(3).toFloat())
        mapView.addOnMapCameraMoveAction(object : (GoogleMap) -> Boolean {
            override fun invoke(googleMap: GoogleMap): Boolean {
                requireView().scale_bar.update(googleMap.cameraPosition.zoom, googleMap.cameraPosition.target.latitude)
                return false
            }
        })
    }

    /**
     * Changes the passed options in place and returns the same object.
     */
    override fun customizeHeightMarker(options: MarkerOptions): MarkerOptions {
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.default_marker))
        return options
    }

    /**
     * The POI and trip buttons are wired only after the router is ready, so clicking them earlier
     * does nothing.
     */
    override fun onRouterReady(defaultStylist: (DrawIngredient) -> RouterStylist, rawSql: RawSql?, router: Router) {
        super.onRouterReady(defaultStylist, rawSql, router)
        prepareButtons()
    }

    private fun prepareButtons() {
        requireView().poi_button.onClick(poiButtonAction(this))
        requireView().trip_button.onClick(tripButtonAction(this))
    }

    /**
     * error() throws IllegalStateException, so any call to this override fails at run time.
     */
    override fun loadTripsForCloudByClickInfo(clickedInfo: ClickedInfo) {
        error("This function shouldn't be called in PTTK in favour of loadRoutesForCloud")
    }

    /**
     * Created on first access from prepareElevationPanel. It takes the cross image, which it
     * shares with the padding and fade animations.
     */
    val panel: ElevationPanel by lazyFragment {
        ElevationPanel(
            context!!,
            requireView().elevation_button,
            requireView().elevation_panel,
            requireView().elevation_line,
            requireView().cross_image
        )
    }

    val selectedRouteMarkers: SelectedRouteMarkers by lazyFragment {
        SelectedRouteMarkers(mapView)
    }

    /**
     * Location updates are switched to the main thread before reaching the elevation consumer.
     * Opening the panel fades the cross in and closing it fades the cross out.
     */
    private fun prepareElevationPanel() {
        compositeDisposable.add(observeUserLocation().observeOn(AndroidSchedulers.mainThread()).subscribe(elevationLocationConsumer(this)))

        panel.stateChangeListener = { isOpen ->
            if (isOpen) {
                onElevationPanelOpened()
            } else {
                onElevationPanelClosed()
            }
        }
    }

    /**
     * Showing a DialogFragment after the state is saved would throw, so the dialog and the seen
     * flag are skipped in that case. The flag is set only when the dialog is actually shown.
     */
    internal fun showElevationDialog() {
        if (!isStateSaved) {
            DownloadElevationDialog().show(childFragmentManager, "download_elevation")
            ApplicationPreferences.wasDownloadElevationInfoSeen = true
        }
    }

    /**
     * The callback is attached when the dialog attaches, including when the fragment manager
     * recreates it. true opens ElevationActivity; false just toggles the elevation panel.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is DownloadElevationDialog) {
            childFragment.onButtonClicked = { downloadData ->
                if (downloadData) {
                    val context = requireContext()
                    context.startWithDefaultAnimation(Intent(context, ElevationActivity::class.java))
                } else {
                    changeElevationPanelState(panel)
                }
            }
        }
    }

    /**
     * Toggles the panel and runs the elevation state action once on the map. The camera-move
     * listener is added only on the first call, guarded by panel.initialized. Example: open,
     * close, open registers one listener, not three.
     */
    internal fun changeElevationPanelState(panel: ElevationPanel) {
        panel.toggleView()
        val getCrossPosition = crossPositionGetter(this)
        val updatePanelLocation = updatePanelLocationAction(getCrossPosition, panel)
        val updatePanelElevation = updatePanelElevationAction(getCrossPosition, panel)

        mapView.runOnMap(elevationStateMapAction(updatePanelElevation, updatePanelLocation, panel))

        if (!panel.initialized) {
            mapView.addOnMapCameraMoveAction(elevationCameraMoveAction(updatePanelLocation, updatePanelElevation))
            panel.initialized = true
        }
    }

    private fun onElevationPanelClosed() {
        requireView().cross_image.fadeOut()
    }

    private fun onElevationPanelOpened() {
        requireView().cross_image.fadeIn()
    }

    /**
     * true from the relay hides the panel controls and false shows them. Both paths also hide the
     * filter buttons.
     */
    private fun observeTripPanelFragmentState() {
        compositeDisposable.add(viewModel.panelHiddenRelay.observable.subscribe { isHidden ->
            if (isHidden) {
                onPanelHidden()
            } else {
                onPanelShowed()
            }
        })
    }

    /**
     * Moves the map controls for the new panel height and hides the filter buttons.
     */
    override fun panelHeightChange(height: Int) {
        GlobalMapFragmentAnimator.animateOnPanelHeightChange(
            height, mapView, requireView().location_button,
            requireView().elevation_button, requireView().elevation_panel, requireView().navigation_button,
            requireView().scale_bar, requireView().cross_image
        )
        hideFilterButtons()
    }

    private fun onPanelHidden() {
        GlobalMapFragmentAnimator.animateOnPanelHidden(
            mapView, requireView().location_button,
            requireView().elevation_button, requireView().elevation_panel, requireView().navigation_button,
            requireView().scale_bar, requireView().cross_image
        )
        hideFilterButtons()
    }

    fun onPanelShowed() {
        GlobalMapFragmentAnimator.animateOnPanelShowed(
            mapView, requireView().location_button,
            requireView().elevation_button, requireView().elevation_panel, requireView().navigation_button,
            requireView().scale_bar, requireView().cross_image
        )
        hideFilterButtons()
    }

    /**
     * Unlike the other panel animations, this one also moves poi_button. It shows the filter
     * buttons again and resets the cluster size to minClusterSize (4).
     */
    override fun onPanelClose() {
        GlobalMapFragmentAnimator.animateOnPanelClose(
            mapView,
            requireView().location_button,
            requireView().elevation_button,
            requireView().elevation_panel,
            requireView().navigation_button,
            requireView().poi_button,
            requireView().scale_bar,
            requireView().cross_image
        )
        showFilterButtons()

        poiCreator.runOnClusterManager { it.setMinClusterSize(minClusterSize) }
    }

    /**
     * A hidden panel fragment is treated as a hidden panel. Otherwise the controls move for an
     * open panel, the filter buttons hide, and the cluster manager gets the open-panel action.
     */
    override fun onPanelOpen() {
        if (tripPanel.panelFragment.hidden) {
            onPanelHidden()
        } else {
            GlobalMapFragmentAnimator.animateOnPanelOpen(
                mapView, requireView().location_button,
                requireView().elevation_button, requireView().elevation_panel, requireView().navigation_button,
                requireView().scale_bar, requireView().cross_image
            )
            hideFilterButtons()

            poiCreator.runOnClusterManager(onPanelOpenClusterAction)
        }
    }

    fun hideFilterButtons() {
        GlobalMapFragmentAnimator.hideFilterButtons(requireView().poi_button, requireView().trip_button)
    }

    fun showFilterButtons() {
        GlobalMapFragmentAnimator.showFilterButtons(requireView().poi_button, requireView().trip_button)
    }

    /**
     * An empty query clears results by pushing an empty list without querying. Example: "" pushes
     * []; "tatry" calls queryItems("tatry", 20).
     */
    private fun handleQuery(query: String) {
        if (query.isEmpty()) {
            globalSearchViewModel.globalModelRelay.pushToRelay(listOf())
        } else {
            globalSearchViewModel.queryItems(query, 20)
        }
    }

    /**
     * The selection listener is set again on each load, after the POIs are bound to the panel.
     */
    override fun onPoiLoaded(pois: List<SimpleItem>) {
        super.onPoiLoaded(pois)
        onMapContentReady()
        tripPanel.bindPois(pois, poiFragment)
        tripPanel.onPoiSelectedListener = onPoiSelectedListener(this)
    }

    /**
     * Finds the rendered cluster whose first item has the item's id, shows that marker's info
     * window and animates the camera to it at the current zoom. If nothing matches, the marker is
     * null and nothing happens. Any exception, such as first() on an empty cluster, is caught and
     * printed.
     */
    internal fun onPoiSelected(clusterManager: ClusterManager<SimpleItem>, item: AbstractSimpleItem) {
        kotlin.runCatching {
            val cluster = clusterManager.mRenderer.mMarkers.keys.find { cluster ->
                cluster.items.first().id == item.id
            }

            val marker = clusterManager.mRenderer.mMarkers.get(cluster)

            marker?.let {
                marker.showInfoWindow()
                mapView.runOnMap { googleMap ->
                    googleMap.safeUpdate(BaseDormerenApplication.cameraUpdateCreator.getCameraUpdate(googleMap.getZoom(), marker.position), animated = true)
                }
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Disposed in onDestroyView.
     */
    var segmentDisposable: Disposable? = null
    var tripCategoryFilterOption: FilterOption? = null

    /**
     * Writes the GPX text as bytes with Kotlin's default UTF-8 under the name, with the gpx mime
     * type and extension. It then switches to the main dispatcher to run the finish action.
     */
    internal suspend fun saveGpxFileIntoDownloads(gpxFileAsString: String, name: String) {
        val downloadFile = FakeDownloadFile(requireContext(), R.drawable.notification_icon)
        downloadFile.fakeDownload(
            name, "application/gpx+xml",
            gpxFileAsString.toByteArray().inputStream(), "gpx", true
        )

        withContext(DispatcherProvider.main, saveGpxFinishedAction(this))
    }

    /**
     * Registers an already written file with DownloadManager as a completed download. false means
     * it is not media-scanner scannable, and the last true shows a notification.
     */
    private fun showNotification(destFile: File, name: String) {
        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.addCompletedDownload(name, "Ślad trasy z aplikacji PTTK", false, "application/gpx+xml", destFile.absolutePath, destFile.length(), true)
    }

    /**
     * Leaving navigation mode brings the filter buttons back.
     */
    override fun turnNavigationConfigurationOff() {
        super.turnNavigationConfigurationOff()
        showFilterButtons()
    }

    /**
     * Entering navigation mode hides the filter buttons.
     */
    override fun turnNavigationConfigurationOn() {
        super.turnNavigationConfigurationOn()
        hideFilterButtons()
    }

    /**
     * Starts false on each new fragment instance, so only the first segment drawing of that
     * instance moves the camera.
     */
    internal var blockCameraWhenFiltering = false

    /**
     * The old overlay is removed before the new one is added, so only one segments overlay stays
     * on the map. Map content is marked ready each time.
     */
    override fun updateCameraOnSegmentsDrawn(tileProvider: RouterTileProvider) {
        val tileOverlayOptions = TileOverlayOptions().tileProvider(tileProvider)
        mapView.runOnMap {
            allSegmentsOverlay?.remove()
            allSegmentsOverlay?.clearTileCache()
            allSegmentsOverlay = it.addTileOverlay(tileOverlayOptions)

            onMapContentReady()
            // The first drawing moves the camera to the base position and zoom from
            // ApplicationSettings; then the flag is set, so redraws keep the user's view.
            if (!blockCameraWhenFiltering) {
                val (latLng, zoom) = ApplicationSettings.baseCameraUpdateIngredients
                val zoomFromSettings = zoom.toFloat()
                mapPositionUpdater.moveToPosition(latLng, false, zoomFromSettings)
                blockCameraWhenFiltering = true
            }
        }
    }

    /**
     * Takes the selector's back result first, then closes the panel, clears the custom POI list,
     * reloads the default POIs and deselects the top label. It returns the selector's result.
     */
    override fun clearSelectedTrip(): Boolean {
        val result = tripSelector.onBackPressed()
        tripPanel.publicClose()
        viewModel.poiRepository.customListRelay.pushToRelay(ListScreenModel.Loaded(listOf()))
        loadPois(defaultPoiSqlBuilder)
        topPanelRenderer.deselect()
        return result
    }

    /**
     * Back handling goes in order: close an active search field, then clear the selected item,
     * then fall back to the parent. Returning true means the press was consumed.
     */
    override fun onBackPressed(): Boolean {
        return if (requireView().floating_search_map.isActivated) {
            requireView().floating_search_map.isActivated = false
            true
        } else {
            if (itemSelector.onBackPressed()) {
                true
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Runs after the parent's own view teardown and releases the view-bound helpers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        segmentDisposable?.dispose()
        pttkRecorder.doOnDestroyView()
        placeController.onViewDestroyed()
    }

    /**
     * Switches to navigation mode with the target as the end point. Both fields are filled without
     * starting a query, and point A is created from the user's location.
     */
    override suspend fun byRouter(point: LatLngAlt, name: String) {
        turnNavigationConfigurationOn()
        onEndPointClick(point.toLatLng())
        fieldBHelper.setTextWithoutQuerying(name)
        fieldAHelper.setTextWithoutQuerying(getString(R.string.my_location))
        UserLocationPoint(FindRoutePoint.A).create(pointCreator)
    }

    override suspend fun byGoogle(point: LatLngAlt) {
        requireContext().navigateByGoogle(point)
    }

    override fun pointSelectedOnHeightChart(latLngAlt: LatLngAlt) {
        onPointSelectedOnHeightProfile(latLngAlt)
    }

    override fun prepareRouterClick() {
        // Router clicks are not handled on this screen
    }

    /**
     * The reversed route is selected in a coroutine tied to the view lifecycle.
     */
    override fun onReverseRouteClick(selectedRoute: SelectedRoute) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            tripSelector.selectedRoute(selectedRoute.reversed())
        }
    }

    override fun onNavigateButtonClick(selectedRoute: SelectedRoute) {
        // If the points cannot form a Route, the method returns without navigating.
        val route = Route.fromMapPoints(selectedRoute.points) ?: return

        viewLifecycleOwner.lifecycleScope.launchWhenCreated(onNavigateRouteAction(route, this))
    }

    override fun customizeDialog(dialogBuilder: MaterialDialog.Builder): MaterialDialog.Builder {
        return super.customizeDialog(dialogBuilder)
    }


    override fun uploadTrip(route: SelectedRoute) {
        route.upload(context!!)
    }

    override fun onSaveAsGpx(route: SelectedRoute) {
        saveGpx(route.points, route.name)
    }

    override fun onSaveAsGpx(route: Navigation) {
        // A Navigation has no name here, so the current date string is used as the GPX name.
        val name = Date().toDefaultString()
        saveGpx(route.route.points, name)
    }

    /**
     * The result is handled on the main thread. A failure shows a toast, and success opens the
     * share sheet with the returned URL.
     */
    override fun shareNavigationRoute(route: Navigation) {
        PttkTripNetwork()
            .uploadNavigation(route)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { context?.toast(requireContext().getString(R.string.route_sharing_failed)) }, onSuccess = { response: ShareResponse -> context?.share(response.urlForSharing) })
    }

    /**
     * Waits for the storage-write permission inside the view lifecycle scope. If granted, it
     * converts the points to GPX and saves it; if denied, it only shows a toast.
     */
    private fun saveGpx(points: List<LatLngAlt>, name: String) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val storagePermission = CoroutinePermissions.instance.requestExternalStorageWrite()
            if (storagePermission) {
                val gpxFileAsString = GpxConverter.createGpxFromPoints(points, name)
                saveGpxFileIntoDownloads(gpxFileAsString, name)
            } else {
                toast(getString(R.string.msg_access_to_save_file))
            }
        }
    }

}
