/*
 * Hosts the global map screen: an activity that wraps a GlobalMapFragment in a sliding panel and
 * navigation drawer, reads task flags from the launching intent and replays them on the fragment
 * once its view exists. onCreate passes the intent extras to checkArguments, which queues a lambda
 * on the fragment's view-measured transmitter. onNewIntent queues a smaller set of tasks on the
 * view-created transmitter. Trip and place filter fragments share one container in the sliding
 * panel, and isTrip/isPlace record which one is attached so a repeated request skips the
 * transaction. Route-recording state tints the drawer's recording button while the activity lives.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.github.coneys.coroutineLocation.provider.getLastLocation
import com.github.coneys.coroutinePermission.CoroutinePermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import library.amistad.pl.recorder.RouteRecorder
import library.amistad.pl.recorder.recording.RouteRecordingService
import library.amistad.pl.recorder.session.SessionHolder
import library.amistad.pl.recorder.session.SessionState
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.core_dormeren_framework.view.ViewStateStrategy
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.extensions.getRawSql
import pl.norririo.framework.dormeren_framework.extensions.getSimpleItem
import pl.norririo.framework.dormeren_framework.extensions.getSimpleItems
import pl.norririo.framework.dormeren_framework.extensions.getTripRawSql
import pl.norririo.framework.dormeren_framework.extensions.putCategoryType
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorLoader
import pl.norririo.framework.dormeren_framework.mapHelpers.selectors.TripSelectorPoiLoader
import pl.norririo.framework.dormeren_framework.router.RouterInitializationService
import pl.norririo.framework.dormeren_framework.taskFactories.GlobalMapTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.dormeren.extensions_rx.onMainThread
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.ApplicationPreferences
import pl.dormeren.amistad.pttk.base.BaseDormerenActivity
import pl.dormeren.amistad.pttk.base.MenuButton
import pl.dormeren.amistad.pttk.filter.FilterStarter
import pl.dormeren.amistad.pttk.filter.placeFilter.PlaceCategoryFilterFragment
import pl.dormeren.amistad.pttk.filter.tripFilter.TripCategoryFilterFragment
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSegments
import pl.dormeren.amistad.pttk.pttkSpecificFiles.toSimpleTrip
import pl.dormeren.amistad.pttk.screen.filter.MapFilterCategoryDialog
import pl.dormeren.amistad.pttk.screen.tutorial.TutorialDialog
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.v2.navigation.getLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.getPointName

class GlobalMapActivity : BaseDormerenActivity(),
    FilterStarter {
    /**
     * Created once per activity instance, so the same fragment object is reattached on every
     * switch back to trip filtering and its category argument is set only here.
     */
    private val filterTripFragment =
        TripCategoryFilterFragment()
            .apply {
                arguments = Bundle().putCategoryType(CategoryType.TRIP)
            }

    private val filterPlaceFragment =
        PlaceCategoryFilterFragment()
            .apply {
                arguments =
                    Bundle().putCategoryType(
                        CategoryType.PLACE
                    )
            }

    /**
     * startTripFilter and startPlaceFilter keep these two flags mutually exclusive; both are false
     * until the first filter fragment is attached.
     */
    var isTrip = false
    var isPlace = false

    override val viewStateStrategy: ViewStateStrategy? = null

    override val doDispatchResidingMenuEvent: Boolean = false

    /**
     * Lazily extends the base inflater with the sliding panel and drawer layouts and switches the
     * toolbar off; slidingPanelView and toolbarView, used later, come from this instance.
     */
    override val inflater: CoreInflater by lazy {
        super.inflater
            .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
            .withNavigationDrawer(R.layout.base_drawer_layout, R.layout.drawer_menu_content)
            .apply { setHasToolbar(false) }
    }

    /**
     * Obtained through ViewModelProviders, so this activity gets back the same GlobalMapViewModel
     * across configuration changes, exposed as the abstract map view model type.
     */
    val viewModel: AbstractMapViewModel<SimpleTrip, SimpleItem> by lazy {
        ViewModelProviders.of(this).get(GlobalMapViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a launch without extras throw here; checkArguments needs a non-null bundle.
        checkArguments(intent.extras!!)
        if (!ApplicationPreferences.wasGeneralTutorialSeen) {
            TutorialDialog().show(supportFragmentManager, ApplicationSettings.tutorialDialog)
        }
        // Inside the controlled router's post call, the hidden flag of each of its segments is set
        // to false.
        BaseDormerenApplication.controlledRouter.post {
            it.allSegments.forEach {
                it.hidden = false
            }
        }
        // The result of getLastLocation is discarded; the coroutine only runs the lookup with the
        // shared permission instance once the activity has reached the created state.
        loadLocationToCache()
        observeRecordState()
    }

    private fun loadLocationToCache() {
        lifecycleScope.launchWhenCreated {
            getLastLocation(CoroutinePermissions.instance)
        }
    }

    /**
     * Both transmitters that checkArguments and onNewIntent post their task lambdas to belong to
     * this fragment.
     */
    override var dataFragment: AbstractPostFragment = GlobalMapFragment()

    override val titleProvider: RxRelay<String> by lazy {
        viewModel.titleProvider
    }

    private fun observeRecordState() {
        // Emissions are handled on the main thread, and the subscription is disposed through
        // onDestroyCompositeDisposable.
        RouteRecordingService.sessionSubject
            .onMainThread()
            .subscribeOrThrow {
                // A Current holder whose session state is RECORDING gives red; any other holder, a
                // null session or any other state gives black_80.
                val sessionHolder = it as? SessionHolder.Current
                val color =
                    when (sessionHolder?.session?.state == SessionState.RECORDING) {
                        true -> R.color.red
                        false -> R.color.black_80
                    }
                findViewById<MenuButton>(R.id.drawer_recording)
                    .setDrawableTint(color)
            }
            .addTo(onDestroyCompositeDisposable)
    }

    /**
     * Only four tasks are replayed for a new intent: custom loader, trip by id, POI selection and
     * recorded trip. Each check passes the new bundle to taskExists, unlike checkArguments, which
     * uses the one-argument overload.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            intent.extras?.let { arguments ->
                val runnable =
                    { globalMapFragment: GlobalMapFragment ->
                        globalMapFragment.setMapUpdateStrategy(arguments)
                        if (globalMapFragment.taskExists(PttkTasks.START_WITH_CUSTOM_LOADER, arguments)) {
                            startWithCustomLoader(globalMapFragment, arguments)
                        }
                        if (globalMapFragment.taskExists(GlobalMapTasks.SELECT_TRIP_BY_ID, arguments)) {
                            // The selection waits for the fragment's view lifecycle to reach the
                            // created state; unlike the same task in checkArguments,
                            // startObserving is not called here.
                            globalMapFragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                                globalMapFragment.tripSelector.selectTrip(arguments.getItemId())
                            }
                        }
                        if (globalMapFragment.taskExists(GlobalMapTasks.SELECT_POI, arguments)) {
                            arguments.getSimpleItem()?.let {
                                globalMapFragment.itemSelector.select(it)
                            }
                        }
                        if (globalMapFragment.taskExists(PttkTasks.SELECT_RECORDED_TRIP_TASK_BY_ID, arguments)) {
                            startWithRecorderTrip(
                                globalMapFragment,
                                arguments
                            )
                        }
                    }
                // Posted to onViewCreatedTransmitter, whereas checkArguments waits on
                // onViewMeasuredTransmitter.
                dataFragment.onViewCreatedTransmitter.post<GlobalMapFragment>(runnable)
            }
        }
    }

    private fun startWithRecorderTrip(globalMapFragment: GlobalMapFragment, arguments: Bundle) {
        // The item id is widened to Long; the route is fetched on the io scheduler and delivered
        // on the main thread.
        RouteRecorder.repository.getRoute(arguments.getItemId().toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOrThrow {
                // Selection is suspended until the view lifecycle is at least created, while
                // startObserving on the next line runs as soon as the route arrives, so observing
                // can begin before the trip is selected.
                globalMapFragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    globalMapFragment.tripSelector.selectTrip(it.toSimpleTrip(), it.toSegments())
                }
                globalMapFragment.tripSelector.startObserving()
            }
            .addTo(onDestroyCompositeDisposable)
    }

    private fun startWithCustomLoader(
        globalMapFragment: GlobalMapFragment, arguments: Bundle
    ) {
        // Both loaders are read under fixed keys; if either is absent, its !! below throws.
        val loader = arguments.getParcelable<TripSelectorLoader<SimpleTrip>>("trip_selector")
        val loaderPois = arguments.getParcelable<TripSelectorPoiLoader<SimpleItem>>("trip_selector_poi")
        // The trip loader waits for the created state, but POI loading after this block starts
        // immediately.
        globalMapFragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            globalMapFragment.tripSelector
                .selectWithLoader(loader!!)
        }
        globalMapFragment.tripSelector
            .selectPoisWithLoader(loaderPois!!)
    }

    private fun checkArguments(arguments: Bundle) {
        // The shared router is started with defaultStart only when it reports that it is not
        // alive.
        if (!BaseDormerenApplication.controlledRouter.isAlive) {
            RouterInitializationService.defaultStart()
        }
        val task =
            GlobalMapTaskFactory
        // Runs once the fragment's view is measured. setMapUpdateStrategy is applied first; then
        // every flag found in the fragment's tasks triggers its block in the order written, so
        // several tasks can run on one launch.
        val runnable =
            { fragment: GlobalMapFragment ->
                fragment.setMapUpdateStrategy(arguments)
                if (fragment.taskExists(PttkTasks.START_WITH_CUSTOM_LOADER)) {
                    startWithCustomLoader(fragment, arguments)
                }
                if (fragment.taskExists(GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER)) {
                    prepareGlobalNavigationRouter(
                        fragment,
                        task,
                        arguments
                    )
                }
                if (fragment.taskExists(GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER)) {
                    prepareGlobalRouter(fragment, task, arguments)
                }
                if (fragment.taskExists(GlobalMapTasks.SHOW_ALL_POIS)) {
                    task.defaultShowPoiTask.invoke(fragment)
                }
                if (fragment.taskExists(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)) {
                    fragment.tripSelector.startObserving()
                }
                if (fragment.taskExists(GlobalMapTasks.PUT_POIS_AS_SIMPLE_ITEMS)) {
                    task.putPoisTask.first(arguments.getSimpleItems(), fragment)
                }
                if (fragment.taskExists(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL)) {
                    // Raw SQL is read from the activity's intent extras at the moment the lambda
                    // runs, not from the captured arguments bundle.
                    task.loadPoisTask.first(intent.extras!!.getRawSql(), fragment)
                }
                if (fragment.taskExists(GlobalMapTasks.ENABLE_POI_FILTER)) {
                    task.enablePoiFilterTask.first(fragment)
                }
                if (fragment.taskExists(GlobalMapTasks.SELECT_TRIP_BY_ID)) {
                    fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                        fragment.tripSelector.selectTrip(arguments.getItemId())
                    }
                    // Observing starts right away, while the trip selection above waits for the
                    // created state.
                    fragment.tripSelector.startObserving()
                }
                if (fragment.taskExists(GlobalMapTasks.SELECT_POI)) {
                    arguments.getSimpleItem()?.let {
                        fragment.itemSelector.select(it)
                    }
                }
                if (fragment.taskExists(PttkTasks.SELECT_RECORDED_TRIP_TASK_BY_ID)) {
                    startWithRecorderTrip(fragment, arguments)
                }

                if (fragment.taskExists(PttkTasks.START_ROUTE_SEARCH)){
                    fragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                        // Both the coordinates and the point name must be present in the bundle,
                        // or the !! operators throw inside the coroutine.
                        fragment.byRouter(arguments.getLatLngAlt()!!, arguments.getPointName()!!)
                    }
                }

                val toolbarButton =
                    inflater.toolbarView?.findViewById<View>(R.id.toolbar_sliding_panel_button)
                if (fragment.taskExists(GlobalMapTasks.ENABLE_POI_FILTER)) {
                    // The toolbar button is shown only when ENABLE_POI_FILTER is set. toolbarView
                    // may be null, and both helpers accept a null button.
                    enablePoiFilter(fragment, toolbarButton)
                } else {
                    disablePoiFilter(toolbarButton)
                }
            }
        dataFragment.onViewMeasuredTransmitter.post<GlobalMapFragment>(runnable)
    }

    private fun disablePoiFilter(toolbarButton: View?) {
        toolbarButton?.visibility = View.GONE
    }

    /**
     * Shows the button, loads PLACE filter models into the fragment's filter view model and wires
     * each click to open the category dialog.
     */
    private fun enablePoiFilter(fragment: GlobalMapFragment, toolbarButton: View?) {
        toolbarButton?.visibility = View.VISIBLE
        fragment.filterViewModel
            .loadFilterModels(CategoryType.PLACE)
        toolbarButton?.onClick { startFilterFragment() }
    }

    private fun prepareGlobalRouter(
        globalMapFragment: GlobalMapFragment, task: GlobalMapTaskFactory, arguments: Bundle
    ) {
        // The GPX router task gets the trip SQL and a style factory that paints all segments a
        // single blue.
        task.prepareGlobalRouterTask.first(
            arguments.getTripRawSql(),
            { RouterStylist.OneColorStyling(Color.BLUE) },
            globalMapFragment
        )
    }

    private fun prepareGlobalNavigationRouter(
        globalMapFragment: GlobalMapFragment, task: GlobalMapTaskFactory, arguments: Bundle
    ) {
        task.prepareGlobalNavigationRouterTask.first(
            arguments.getTripRawSql(),
            {
                // The styling lambda casts its receiver to DrawIngredient.Navigation and reuses
                // that segment style map; any other ingredient type throws ClassCastException.
                RouterStylist.PredefinedStylist(
                    (this as DrawIngredient.Navigation).segmentStyleMap
                )
            },
            globalMapFragment
        )
    }

    private fun startFilterFragment() {
        // A new dialog is shown under the tag "TAG" on every click, with no check for one already
        // on screen.
        MapFilterCategoryDialog().show(supportFragmentManager, "TAG")

    }

    /**
     * The caller's callback is wrapped so the sliding panel collapses before the options are
     * handed on. The fragment is added under the tag "TRIP_FILTER", and the flags are then flipped
     * so the place filter can replace it later.
     */
    fun startTripFilter(onOptionsLoaded: (FilterOption) -> Unit) {
        if (!isTrip) {
            filterTripFragment.onOptionsLoaded = {
                inflater.slidingPanelView?.collapse()
                onOptionsLoaded(it)
            }
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.filter_fragment_container, filterTripFragment, "TRIP_FILTER")
                .commit()
            isTrip = true
            isPlace = false
        }
    }

    /**
     * Mirrors startTripFilter for places, but the fragment is added without a tag.
     */
    fun startPlaceFilter(onOptionsLoaded: (FilterOption) -> Unit) {
        if (!isPlace) {
            filterPlaceFragment.onOptionsLoaded = {
                inflater.slidingPanelView?.collapse()
                onOptionsLoaded(it)
            }
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.filter_fragment_container, filterPlaceFragment)
                .commit()
            isPlace = true
            isTrip = false
        }
    }

    /**
     * Opens the filter from the FilterStarter interface: the panel is expanded and touch dragging
     * disabled even when the requested filter is already attached. For example, two calls with
     * TRIP keep the first onOptionsLoaded callback, because the second call skips the reassignment
     * while isTrip is true.
     */
    override fun startFiltering(type: CategoryType, onOptionsLoaded: (FilterOption) -> Unit) {
        when (type) {
            CategoryType.TRIP -> startTripFilter(onOptionsLoaded)
            CategoryType.PLACE -> startPlaceFilter(onOptionsLoaded)
        }
        inflater.slidingPanelView?.setTouchEnabled(false)
        inflater.slidingPanelView?.expand()
    }

}
