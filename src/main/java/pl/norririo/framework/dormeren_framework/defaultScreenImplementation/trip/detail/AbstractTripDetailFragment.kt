/*
 * Hosts a trip detail screen as a map child fragment plus a content child fragment in a sliding
 * panel, and links both to a shared view model. On first creation it adds the children, and on
 * recreation it rebinds the abstract properties to the restored instances. Once the map's view
 * exists, it selects the trip from the arguments and starts observing. Each start wires the panel
 * to the view model's relays and subjects, and each stop removes the slide listener. Back presses
 * first lower an expanded panel, then go to the map fragment.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core.views.fullScreenAware.NestedScrollViewHelper
import pl.norririo.framework.core_dormeren_framework.extensions.itemId
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.taskFactories.RouterMapTaskFactory

abstract class AbstractTripDetailFragment<P: AbstractSimpleItem, T : AbstractSimpleItem> : AbstractPostFragment(),
    OnBackPressedListener {

    abstract var tripDetailContentFragment: AbstractTripDetailContentFragment

    abstract var tripDetailMapFragment: AbstractTripDetailMapFragment<P, T>

    abstract val viewModel: AbstractTripDetailViewModel<P>

    abstract val coreInflater: CoreInflater

    private var panelSlideListener: SlidingUpPanelLayout.PanelSlideListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restored child fragment manager already holds the children, so adding fresh instances
        // again would leave the properties pointing at fragments that are never attached.
        if(savedInstanceState == null) {
            initFragments()
        } else {
            obtainFragments()
        }
        arguments?.let {
            handleTasks(it, savedInstanceState)
        }
    }

    open fun handleTasks(arguments: Bundle, savedInstanceState: Bundle?) {
        // Runs on the map fragment once its onViewCreated has executed
        tripDetailMapFragment.onViewCreatedTransmitter.onFragmentMethodExecutable<AbstractTripDetailMapFragment<P, T>> {
            if(taskExists(RouterMapTaskFactory.SELECT_TRIP_BY_ID)) {
                // The trip is selected only on a first creation or when KillDetector reports a
                // kill; otherwise the restored state is kept and only observation restarts.
                if(savedInstanceState == null || KillDetector.wasKilled()) {
                    // launchWhenCreated waits until the view lifecycle is at least CREATED and is
                    // cancelled with that lifecycle.
                    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                        tripSelector.selectTrip(arguments.itemId)
                    }
                }
                tripSelector.startObserving()
                mapUpdateStrategy = listOf(MapUpdateStrategy.SEGMENTS)
            }
        }
    }

    /**
     * This runs on every start, so the panel state is reset from
     * viewModel.slidingPanelStartingState each time. The slide listener added here is removed at
     * stop.
     */
    override fun onStart() {
        super.onStart()
        initSlidingPanel()
    }

    override fun onStop() {
        // Removal needs the stored reference because the listener is an anonymous object created
        // in initSlidingPanel.
        coreInflater.slidingPanelView?.removePanelSlideListener(panelSlideListener)
        super.onStop()
    }

    private fun initFragments() {
        // Both children get the same arguments bundle, so they read the same item id.
        tripDetailContentFragment.arguments = arguments
        tripDetailMapFragment.arguments = arguments

        // Both replacements go in one transaction; commit() is asynchronous, so the children are
        // not attached when this returns.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, tripDetailMapFragment)
            .replace(R.id.sliding_fragment_container, tripDetailContentFragment)
            .commit()
    }

    private fun obtainFragments() {
        // The casts assume the containers hold these fragment types; a null or different fragment
        // makes them throw.
        tripDetailMapFragment = childFragmentManager.findFragmentById(R.id.fragment_container) as AbstractTripDetailMapFragment<P,T>
        tripDetailContentFragment = childFragmentManager.findFragmentById(R.id.sliding_fragment_container) as AbstractTripDetailContentFragment
    }

    open fun initSlidingPanel() {
        // Without a sliding panel view, none of the panel wiring below runs.
        val slidingPanelView = coreInflater.slidingPanelView
        slidingPanelView?.let { slidingPanel ->
            slidingPanel.scrollableViewHelper =
                    NestedScrollViewHelper(tripDetailContentFragment.scrollView)

            slidingPanel.scrollableView = tripDetailContentFragment.scrollView
            // This restores the state last saved by the full-screen callback below, or the view
            // model's default on first start.
            slidingPanel.panelState = viewModel.slidingPanelStartingState
            slidingPanel.setChangeFullScreenMethod { fullScreen, panelState ->
                viewModel.fullScreenRelay.pushToRelay(fullScreen)
                viewModel.slidingPanelStartingState = panelState
            }
            // This seeds subscribers with the anchor point, so an offset is available before any
            // drag happens.
            viewModel.panelOffsetSubject.onNext(slidingPanel.anchorPoint)
            slidingPanel.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View?, slideOffset: Float) {
                    viewModel.panelOffsetSubject.onNext(slideOffset)
                }

                override fun onPanelStateChanged(
                    panel: View?,
                    previousState: SlidingUpPanelLayout.PanelState?,
                    newState: SlidingUpPanelLayout.PanelState
                ) {
                    viewModel.slidingPanelRelay.pushToRelay(newState)
                }
            }.also { panelSlideListener = it })

            // Opening full screen collapses the panel. Closing it re-anchors the panel only if it
            // is collapsed, so an expanded or anchored panel stays as it is.
            slidingPanel.setOnFullScreenChangeBehavior {
                if (it.isOpen()) {
                    slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else {
                    if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
                    }
                }
            }
            slidingPanel.setFullScreenEmitter(viewModel.fullScreenRelay.observable)
        }
    }

    override fun onBackPressed(): Boolean {
        val tryToClosePanel = tryToClosePanel(coreInflater.slidingPanelView)
        // A consumed back press returns true without reaching the map fragment.
        return if(!tryToClosePanel) {
            tripDetailMapFragment.onBackPressed()
        } else {
            tryToClosePanel
        }
    }

    /**
     * Returns true only if a panel exists and was EXPANDED, in which case it is moved to ANCHORED.
     */
    private fun tryToClosePanel(slidingPanelView: FullScreenAwareSlidingPanel?): Boolean {
        var result = false
        slidingPanelView?.let {
            if (it.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                it.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                result = true
            }
        }
        return result
    }
}
