/*
 * Displays a panel for either a selected route or an active navigation, with three switchable
 * content frames (info, places, height chart) and an arrow that collapses or expands them. After
 * onViewCreated wires the tab buttons and shows the info frame, bindSelectedRoute or
 * bindNavigation fills the frames for one of the two modes. Tab clicks and the arrow all go
 * through showView or hideAllViews, which start a transition that reports the panel height to
 * selectedRoutePort. Choices made in child dialogs come back through the port overrides at the end
 * and are passed unchanged to ports resolved through ParentFragmentDelegate. Every member that
 * calls requireView() needs the view to exist, so those members must run between onCreateView and
 * view destruction.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import android.content.res.ColorStateList
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.globalMap.GlobalMapViewModel
import pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation.NavigationOptionDialogEntryPoint
import pl.dormeren.amistad.pttk.screen.map.routeDialog.navigation.NavigationOptionDialogPort
import pl.dormeren.amistad.pttk.screen.map.routeDialog.selected.SelectedRouteOptionDialogEntryPoint
import pl.dormeren.amistad.pttk.screen.map.routeDialog.selected.SelectedRouteOptionDialogPort
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRouteHeightChart
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRouteInfoView
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRouteNavigationView
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoutePort
import pl.dormeren.amistad.pttk.v2.navigation.ChooseNavigationPort
import pl.dormeren.amistad.pttk.v2.navigation.FragmentChooseNavigationDialog
import pl.dormeren.amistad.pttk.v2.navigation.putLatLngAlt
import pl.dormeren.amistad.pttk.v2.navigation.putPointName

/**
 * Implements the three dialog ports only to relay calls: each override hands its arguments to the
 * matching delegated port property and adds no logic of its own.
 */
class SelectedRoutePanelFragment : Fragment(), SelectedRouteOptionDialogPort, NavigationOptionDialogPort, ChooseNavigationPort {
    /**
     * Index 0 into viewArray, the trip_panel_content frame; it is only ever read, never
     * reassigned.
     */
    private var INFO_NUMBER = 0
    private var animating = false
    private val POI_NUMBER = 1
    private val CHART_NUMBER = 2
    /**
     * Index of the last frame passed to showView; internalShow reopens this frame. It starts at 0,
     * the info frame.
     */
    private var currentView: Int = 0
    // each button paired with (normal tint, selected tint)
    private val buttonArray get() =
        // Built on each use from requireView(), so it always holds the current view's buttons and
        // must not be touched before onCreateView has returned a view.
        arrayOf(
                requireView().findViewById<ImageButton>(R.id.trip_panel_info_button) to (getColor(R.color.colorPrimaryDark) to getColor(R.color.colorPrimary)),
                requireView().findViewById<ImageButton>(R.id.trip_panel_places_button) to (getColor(R.color.colorPrimaryDark) to getColor(R.color.colorPrimary)),
                requireView().findViewById<ImageButton>(R.id.trip_panel_chart_button) to (getColor(R.color.colorPrimaryDark) to getColor(R.color.colorPrimary))
        )
    /**
     * Lazy, so the entry point is created on the first "more options" tap and then reused for
     * later taps.
     */
    internal val selectedRouteOptionDialog: SelectedRouteOptionDialogEntryPoint by lazy { SelectedRouteOptionDialogEntryPoint() }
    internal val navigationOptionDialog: NavigationOptionDialogEntryPoint by lazy { NavigationOptionDialogEntryPoint() }
    /**
     * Order matters: indices 0, 1 and 2 are the ones INFO_NUMBER, POI_NUMBER and CHART_NUMBER
     * select. Read from the current view on each use, so a recreated view is the one updated.
     */
    private val viewArray get() =
        arrayOf<View>(
                requireView().findViewById<FrameLayout>(R.id.trip_panel_content),
                requireView().findViewById<FrameLayout>(R.id.selected_route_poi_container),
                requireView().findViewById<SelectedRouteHeightChart>(R.id.selected_route_height_chart_view)
        )
    /**
     * These four ports are delegated properties resolved by ParentFragmentDelegate; each override
     * below forwards to one of them.
     */
    private val navigationOptionDialogPort: NavigationOptionDialogPort by ParentFragmentDelegate()

    private val optionDialogPort: SelectedRouteOptionDialogPort by ParentFragmentDelegate()
    private val chooseNavigationPort: ChooseNavigationPort by ParentFragmentDelegate()
    private val selectedRoutePort: SelectedRoutePort by ParentFragmentDelegate()
    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * get the same instance; it throws NullPointerException if read while detached.
     */
    val viewModel: GlobalMapViewModel by lazy { ViewModelProviders.of(activity ?: throw NullPointerException()).get(GlobalMapViewModel::class.java) }

    /**
     * Only internalShow and internalHide change this flag; the arrow click reads it to decide
     * which of the two to call.
     */
    var hidden: Boolean = true
    /**
     * Records which tab was last chosen; translatePanel is the only reader.
     */
    private var panelOption: SelectedRoutePanelOption = SelectedRoutePanelOption.INFO

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.trip_detail_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpButtons()
        requireView().findViewById<ImageView>(R.id.trip_panel_hide_arrow).onClick {
            if (!hidden) {
                internalHide()
            } else {
                internalShow()
            }
        }
        // All three frames are set INVISIBLE first, so that showInfo's transition starts from a
        // state where no frame is showing.
        viewArray.forEach { it.visibility = View.INVISIBLE }
        showInfo()
        // The info button only gets the selected tint here, without going through buttonClick, so
        // unlike a tapped tab it remains enabled.
        requireView().findViewById<ImageButton>(R.id.trip_panel_info_button).backgroundTintList = ColorStateList.valueOf(getColor(R.color.colorPrimary))
    }

    /**
     * Switches the panel to route mode by hiding the navigation view and showing the info view.
     * Rendering runs in viewLifecycleOwner.lifecycleScope, so that work is tied to the view's
     * lifecycle. The info view's callback receives a (point, name) pair and opens
     * FragmentChooseNavigationDialog in childFragmentManager, which makes this fragment that
     * dialog's parent.
     */
    suspend fun bindSelectedRoute(selectedRoute: SelectedRoute) {

        requireView().findViewById<SelectedRouteNavigationView>(R.id.selected_route_navigation_view).hideView()
        requireView().findViewById<SelectedRouteInfoView>(R.id.selected_route_info_view).showView()
        requireView().findViewById<SelectedRouteInfoView>(R.id.selected_route_info_view).render(selectedRoute, viewLifecycleOwner.lifecycleScope) {
            val dialog = FragmentChooseNavigationDialog()
            dialog.arguments = Bundle().putLatLngAlt(it.first)
                    .putPointName(it.second)
            dialog.show(childFragmentManager, "navigation_dialog")
        }
        // A tap on a point of the height chart is passed straight to selectedRoutePort.
        requireView().findViewById<SelectedRouteHeightChart>(R.id.selected_route_height_chart_view).renderPoints(selectedRoute.points) { selectedRoutePort.pointSelectedOnHeightChart(it) }

        // The click handler captures this selectedRoute, and the option dialog's results return
        // through the SelectedRouteOptionDialogPort overrides below.
        requireView().findViewById<ImageButton>(R.id.selected_panel_more_option_button).onClick {
            selectedRouteOptionDialog.show(childFragmentManager, selectedRoute)
        }
    }

    /**
     * Switches the panel to navigation mode, the mirror of bindSelectedRoute. The returned
     * Disposable comes from the navigation view's subscription to navigationEmitter, and the
     * caller holds it to stop that subscription.
     */
    suspend fun bindNavigation(navigation: Navigation, navigationEmitter: Observable<NavigationMessage>): Disposable {

        requireView().findViewById<SelectedRouteNavigationView>(R.id.selected_route_navigation_view).showView()

        requireView().findViewById<SelectedRouteInfoView>(R.id.selected_route_info_view).hideView()

        requireView().findViewById<SelectedRouteHeightChart>(R.id.selected_route_height_chart_view).renderPoints(navigation.route.points) { selectedRoutePort.pointSelectedOnHeightChart(it) }

        requireView().findViewById<ImageButton>(R.id.selected_panel_more_option_button).onClick {
            RouteSegment(id = -1).points = navigation.route.points
            navigationOptionDialog.show(childFragmentManager, navigation)

        }
        return requireView().findViewById<SelectedRouteNavigationView>(R.id.selected_route_navigation_view).bindNavigation(navigationEmitter)
    }

    /**
     * Resolves colours through the application context, so this does not depend on the fragment's
     * own context.
     */
    private fun getColor(colorId: Int) = ContextCompat.getColor(BaseDormerenApplication.application, colorId)


    /**
     * All three branches animate the panel to the same offset, dip(0), so the chosen option does
     * not change the result.
     */
    private fun translatePanel() {
        when (panelOption) {
            SelectedRoutePanelOption.INFO -> view?.animate()?.translationY(dip(0).toFloat())
            SelectedRoutePanelOption.POIS -> view?.animate()?.translationY(dip(0).toFloat())
            SelectedRoutePanelOption.CHART -> view?.animate()?.translationY(dip(0).toFloat())
        }
    }

    /**
     * Returns the resource id of the frame at POI_NUMBER; requires the view to exist.
     */
    fun poiId(): Int {
        return viewArray[POI_NUMBER].id
    }

    /**
     * Returns the chart view at CHART_NUMBER; requires the view to exist.
     */
    fun heightProfile(): View {
        return viewArray[CHART_NUMBER]
    }

    /**
     * buttonClick first resets all three buttons to the normal tint and enables them. It then
     * gives the clicked button the selected tint and disables it, so the active tab can't be
     * tapped again. Views that are not ImageButtons, or that are not in buttonArray, are ignored.
     */
    private fun setUpButtons() {
        val buttonClick: (View) -> Unit = { it: View ->
            when (it) {
                is ImageButton -> {
                    // The match is by reference against the buttons found in the current view.
                    buttonArray.find { pair -> pair.first == it }?.let {
                        buttonArray.forEach {
                            it.first.backgroundTintList = ColorStateList.valueOf(it.second.first)
                            it.first.isEnabled = true
                        }
                        it.first.backgroundTintList = ColorStateList.valueOf(it.second.second)
                        it.first.isEnabled = false
                    }
                }
            }
        }
        requireView().findViewById<ImageButton>(R.id.trip_panel_places_button).onClick {
            panelOption = SelectedRoutePanelOption.POIS
            showPois()
            buttonClick(it)
            // internalShow runs showView(currentView) again, which is the frame just chosen. It
            // also sets hidden to false and rotates the arrow, so tapping a tab on a collapsed
            // panel expands it.
            internalShow()
            translatePanel()
        }
        requireView().findViewById<ImageButton>(R.id.trip_panel_chart_button).onClick {
            panelOption = SelectedRoutePanelOption.CHART
            showChart()
            buttonClick(it)
            internalShow()
            translatePanel()
        }
        requireView().findViewById<ImageButton>(R.id.trip_panel_info_button).onClick {
            panelOption = SelectedRoutePanelOption.INFO
            showInfo()
            buttonClick(it)
            internalShow()
            translatePanel()
        }
    }

    private fun showPois() {
        showView(POI_NUMBER)
    }

    private fun showInfo() {
        showView(INFO_NUMBER)
    }

    private fun showChart() {
        showView(CHART_NUMBER)
    }

    /**
     * The delayed transition is started before any visibility changes, so that TransitionManager
     * animates them. The transition is given a lambda that reports the root layout's height to
     * selectedRoutePort.panelHeightChange.
     */
    private fun hideAllViews() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.selected_route_panel_root), SelectedRoutePanelTransition { selectedRoutePort.panelHeightChange(requireView().findViewById<ConstraintLayout>(R.id.selected_route_panel_root).height) })
        viewArray.forEach { it.hideView() }
    }

    /**
     * Valid numbers are 0 to 2; anything else throws ArrayIndexOutOfBoundsException. For example,
     * showView(2) hides all three frames, shows the height chart and sets currentView to 2.
     */
    private fun showView(number: Int) {
        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.selected_route_panel_root), SelectedRoutePanelTransition { selectedRoutePort.panelHeightChange(requireView().findViewById<ConstraintLayout>(R.id.selected_route_panel_root).height) })
        viewArray.forEach { it.hideView() }
        viewArray[number].showView()
        currentView = number
    }

    /**
     * Public and guarded on view being non-null, so a call made while there is no view does
     * nothing. An arrow rotation of 0 degrees marks the expanded state and 180 degrees marks the
     * collapsed state.
     */
    fun internalShow() {
        if (view != null) {
            showView(currentView)
            requireView().findViewById<ImageView>(R.id.trip_panel_hide_arrow).animate()
                    .rotation(0f)
            hidden = false
        }
    }

    fun internalHide() {
        if (view != null) {
            hideAllViews()
            requireView().findViewById<ImageView>(R.id.trip_panel_hide_arrow).animate()
                    .rotation(180f)
            hidden = true
        }
    }

    /**
     * Passes the point and name chosen in FragmentChooseNavigationDialog to the parent's
     * ChooseNavigationPort unchanged.
     */
    override suspend fun byRouter(point: LatLngAlt, name: String) {
        chooseNavigationPort.byRouter(point, name)
    }

    override suspend fun byGoogle(point: LatLngAlt) {
        chooseNavigationPort.byGoogle(point)
    }

    /**
     * The SelectedRoute callbacks from the option dialog go to optionDialogPort.
     */
    override fun onReverseRouteClick(selectedRoute: SelectedRoute) = optionDialogPort.onReverseRouteClick(selectedRoute)

    override fun onNavigateButtonClick(selectedRoute: SelectedRoute) = optionDialogPort.onNavigateButtonClick(selectedRoute)

    override fun onSaveAsGpx(route: SelectedRoute) = optionDialogPort.onSaveAsGpx(route)

    override fun uploadTrip(route: SelectedRoute) = optionDialogPort.uploadTrip(route)

    /**
     * This overload is chosen by argument type: a Navigation goes to navigationOptionDialogPort,
     * while a SelectedRoute goes to optionDialogPort.
     */
    override fun onSaveAsGpx(route: Navigation) = navigationOptionDialogPort.onSaveAsGpx(route)

    override fun shareNavigationRoute(route: Navigation) = navigationOptionDialogPort.shareNavigationRoute(route)

}
