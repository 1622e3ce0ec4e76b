/*
 * Wires the app's navigation drawer and intro screen so that each menu view, looked up by id, gets
 * a click handler that usually hides the drawer and starts a screen. initDormerenViews binds the
 * shared entries first and then calls initCustomViews for the app-specific ones. Intro slogan
 * entries first open the global map with a task bundle and then run the entry's own handler.
 * Lookups use safe calls, so a layout that lacks an entry just leaves it unbound and one listener
 * serves layouts with different subsets of entries. Handlers that need the activity cast the
 * context to AbstractBaseActivity, so the views must belong to such an activity.
 */
package pl.dormeren.amistad.pttk.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import kotlin.Pair

import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.extensions.putLatLong
import pl.norririo.framework.dormeren_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.dormeren_framework.extensions.putSlug
import pl.norririo.framework.dormeren_framework.extensions.startWithCategoryType
import pl.norririo.framework.dormeren_framework.navigationDrawer.DormerenNavigator
import pl.norririo.library.android_utils_library.openBrowser
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.general.AboutAppActivity
import pl.dormeren.amistad.pttk.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapActivity
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapFragment
import pl.dormeren.amistad.pttk.screen.offline_data.OfflineDataActivity
import pl.dormeren.amistad.pttk.screen.planner.my_trails.MyTrailsActivity
import pl.dormeren.amistad.pttk.screen.planner.place.myPlaces.MyPlacesActivity
import pl.dormeren.amistad.pttk.screen.tutorial.TutorialDialog
import pl.dormeren.amistad.pttk.screen.weather.WeatherActivity
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.wrongSign.view.WrongSignActivity

/**
 * The intro activity class is read from the application settings when the listener is constructed,
 * so those settings must already be set up by then.
 */
class CustomMenuListener : DormerenNavigator(BaseDormerenApplication.settings.introActivityClass) {

    /**
     * Opens the legacy category list for the TRIP category; startWithCategoryType carries the
     * category type to that screen.
     */
    override val onTripClick = { context: Context ->
        (context as AbstractBaseActivity).hideDrawer()
        context.startWithCategoryType(CategoryType.TRIP, CategoryLegacyListActivity::class.java)
    }
    /**
     * The same list screen as trips, opened for the PLACE category instead.
     */
    override val onPlaceClick = { context: Context ->
        val activity = context as AbstractBaseActivity
        activity.hideDrawer()
        activity.hideDrawer()
        activity.startWithCategoryType(CategoryType.PLACE, CategoryLegacyListActivity::class.java)
    }
    override val onMapClick = { context: Context -> }
    /**
     * Builds a bundle for the about screen from a localized title, the application version and the
     * fixed slug "app-info", then starts it.
     */
    override val onAboutClick = { context: Context ->
        val activity = context as AbstractBaseActivity
        activity.hideDrawer()
        activity.hideDrawer()
        val bundle = Bundle()
            .putTitle(activity.getString(R.string.about_application))
            .putVersion(ApplicationSettings.applicationVersion)
            .putSlug("app-info")
        activity.startWithBundle(bundle, AboutAppActivity::class.java)
    }
    override val onSettingsClick = { context: Context -> }

    /**
     * Runs at the end of initDormerenViews. It calls the base version first and then attaches
     * handlers to the app-specific drawer entries.
     */
    override fun initCustomViews(context: Context, activityView: View, clear: Boolean) {
        super.initCustomViews(context, activityView, clear)
        val activity = context as AbstractBaseActivity
        activity.hideDrawer()
        // Reporting a wrong sign hides the drawer and opens the report screen through
        // startSignActivity.
        activityView.findViewById<View>(R.id.drawer_sign_wrong)?.onClick {
            activity.hideDrawer()
            BaseDormerenApplication
                .lastUserLocation
                .let {
                    when (it) {
                        is LocationState.Success -> it.location
                        else -> null
                    }
                }
                .let { startSignActivity(activity) }
        }

        // The weather screen gets the first element of the base camera settings pair as its
        // coordinates, so it shows the default map position rather than the user's location.
        activityView.findViewById<View>(R.id.drawer_weather)
            ?.onClick {
                activity.hideDrawer()
                val bundle = Bundle()
                    .putLatLong(ApplicationSettings.baseCameraUpdateIngredients.first)
                val intent = Intent(activity, WeatherActivity::class.java)
                intent.putExtras(bundle)
                activity.startWithDefaultAnimation(intent)
            }

        activityView.findViewById<View>(R.id.drawer_offline_data)
            ?.onClick {
                activity.hideDrawer()
                val intent = Intent(activity, OfflineDataActivity::class.java)
                activity.startWithDefaultAnimation(intent)
            }

        // My places and my trails follow the same pattern: hide the drawer, then start the screen
        // with the default transition.
        activityView.findViewById<MenuButton>(R.id.drawer_my_places)
            ?.onClick {
                activity.hideDrawer()
                val intent = Intent(activity, MyPlacesActivity::class.java)
                activity.startWithDefaultAnimation(intent)
            }
        activityView.findViewById<MenuButton>(R.id.drawer_my_trails)
            ?.onClick {
                activity.hideDrawer()
                val intent = Intent(activity, MyTrailsActivity::class.java)
                activity.startWithDefaultAnimation(intent)
            }
        // This banner does not hide the drawer; it opens an external store page in the browser.
        activityView.findViewById<ImageView>(R.id.app_ratunek_banner)
            ?.onClick {
                activity.openBrowser("https://play.google.com/store/apps/details?id=com.pagasolutions.emergencycall_pl&hl=pl&gl=US")
            }

        // The second argument to show is the fragment tag taken from
        // ApplicationSettings.tutorialDialog.
        activityView.findViewById<View>(R.id.drawer_help)
            ?.onClick {
                activity.hideDrawer()
                TutorialDialog().show(
                    activity.supportFragmentManager,
                    ApplicationSettings.tutorialDialog
                )
            }

        // Recording is routed through tryToStartRecording because it only works inside the global
        // map screen.
        activityView.findViewById<MenuButton>(R.id.drawer_recording)
            ?.onClick {
                tryToStartRecording(activity)
            }
    }

    /**
     * If the activity is not a GlobalMapActivity or has no dataFragment, the only effect is that
     * the drawer closes.
     */
    private fun tryToStartRecording(activity: AbstractBaseActivity) {
        activity.hideDrawer()
        // Runs on the map fragment now, or once its view has been created
        (activity as? GlobalMapActivity)?.dataFragment?.let { basePostableFragment ->
            basePostableFragment.onViewCreatedTransmitter.registerExecutionForFragmentInstance<GlobalMapFragment> {
                // Flips the recorder between started and stopped, so a second tap on the entry
                // toggles it back.
                it.pttkRecorder.toggleRecordingButton()
            }
        }
    }

    /**
     * Opens the wrong-sign screen with a localized title passed in the bundle.
     */
    private fun startSignActivity(activity: AbstractBaseActivity) {
        val bundle = Bundle().putTitle(activity.getString(R.string.sign_wrong))
        activity.startWithBundle(bundle, WrongSignActivity::class.java)
    }

    /**
     * Models clicks on menu items
     */
    override fun initDormerenViews(context: Context, activityView: View, clear: Boolean) {
        // Each pair holds a possibly missing view and the handler to attach to it; pairs with a
        // null view are skipped when handlers are bound.
        val actions = mutableListOf<Pair<View?, (Context) -> Unit>>()
        val sloganClicks = mutableListOf<Pair<View?, (Context) -> Unit>>()
        actions.add(activityView.findViewById<View>(R.id.drawer_about) to onAboutClick)
        actions.add(activityView.findViewById<View>(R.id.drawer_events) to onEventClick)
        actions.add(activityView.findViewById<View>(R.id.drawer_map) to onMapClick)
        actions.add(activityView.findViewById<View>(R.id.drawer_places) to onPlaceClick)
        actions.add(activityView.findViewById<View>(R.id.drawer_planner) to onPlannerClick)
        actions.add(activityView.findViewById<View>(R.id.drawer_trips) to onTripClick)
        // The intro's about entry reuses the drawer's about handler, so both open the same screen.
        actions.add(activityView.findViewById<View>(R.id.intro_about) to onAboutClick)

        // Slogan entries get a separate list because their clicks open the map before running the
        // handler.
        sloganClicks.add(activityView.findViewById<View>(R.id.intro_map) to onMapClick)
        sloganClicks.add(activityView.findViewById<View>(R.id.intro_places) to onPlaceClick)
        sloganClicks.add(activityView.findViewById<View>(R.id.intro_trips) to onTripClick)

        // The map is started before the handler runs. For example, tapping intro_places launches
        // GlobalMapActivity and then the PLACE category list after it.
        sloganClicks.asSequence().forEach { pair ->
            pair.first?.onClick {
                startMap(context)
                pair.second(context)
            }
        }

        // Plain drawer entries run only their own handler, with the context passed to this method.
        actions.asSequence().forEach { pair ->
            pair.first?.onClick {
                pair.second(context)
            }
        }
        // App-specific entries are bound last, after the shared handlers above.
        initCustomViews(context, activityView, clear)
    }


    /**
     * Puts four task keys and the SEGMENTS map update strategy into the extras for
     * GlobalMapActivity to act on when it starts. Only the slogan clicks use it.
     */
    private fun startMap(context: Context) {
        val bundle: Bundle = Bundle()
            .putTask(PttkTasks.SHOW_TRIP_PANEL_ON_START)
            .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
            .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
            .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
            .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)
        val intent = Intent(context, GlobalMapActivity::class.java)
        intent.putExtras(bundle)
        context.startWithDefaultAnimation(intent)
    }

}
