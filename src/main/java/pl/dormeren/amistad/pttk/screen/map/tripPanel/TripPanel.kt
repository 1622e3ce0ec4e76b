/*
 * Drives the map's bottom panel for a selected route. The panel holds a hosted
 * SelectedRoutePanelFragment, a horizontal snapping list of POIs and an elevation chart. The
 * constructor attaches the panel fragment and pushes the view down out of sight, and later bind
 * calls fill it. bindSegments flattens the segment points into currentPoints and builds a chart of
 * cumulative distance against altitude off the main thread, and a tap on the chart reports the
 * point through onPointSelectedOnChart. moveListToItemId and bindPois share targetPosition, so a
 * scroll started by code reports only its target item once the list settles.
 */
package pl.dormeren.amistad.pttk.screen.map.tripPanel

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.admistad.pl.map_library.HeightProfile.ChartLatLngAlt
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.base.postableFragment.BaseFragmentTransmitter
import pl.norririo.framework.core.extensions.setAlphaOnColor
import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.framework.core_dormeren_framework.extensions.toDistanceStringFormat
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.BaseTripDetailPanel
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.entities.Trip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.getString
import pl.dormeren.amistad.pttk.settings.PttkTasks
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute
import kotlin.math.abs

/**
 * The bundle serves two purposes: it becomes the panel fragment's arguments, and onAnimateOpen
 * checks it for a start task.
 */
class TripPanel(val context: Context, private val fragmentManager: FragmentManager,
                view: View,
                val onPointSelectedOnChart: (LatLngAlt) -> Unit,
                val bundle: Bundle?)
    : BaseTripDetailPanel(view) {

    /**
     * This value is in dp and goes through context.dip before hideAtBottom uses it as a
     * translation. Changing it moves the hidden position.
     */
    override val panelHeightWithPaddings: Int = 260

    /**
     * The fragment is created on first access, which happens in init. The chart, bindPois and
     * bindNavigation all reuse this same instance.
     */
    val panelFragment by lazy {
        SelectedRoutePanelFragment().apply {
            arguments = bundle
        }
    }

    /**
     * Holds the flattened points from the latest bindSegments call. Each call replaces the whole
     * list rather than appending to it.
     */
    private var currentPoints: ArrayList<LatLngAlt> = arrayListOf()

    /**
     * A value of -1 means no scroll started by code is pending. Any other value is the adapter
     * index that moveListToItemId scrolled to, and the scroll listener clears it.
     */
    var targetPosition: Int = -1

    init {
        // commitNow runs the transaction synchronously, so the fragment is already in place when
        // the constructor returns.
        fragmentManager.beginTransaction()
                .replace(R.id.panel_fragment_container, panelFragment)
                .commitNow()
        hideAtBottom()
        targetPosition = -1
    }

    fun bindSelectedRoute(selectedRoute: SelectedRoute) {
        // Defers the bind until the fragment's view lifecycle reaches CREATED, so that an early
        // call is not lost.
        panelFragment.viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            panelFragment.bindSelectedRoute(selectedRoute)
        }
    }

    override fun onAnimateOpen() {
        super.onAnimateOpen()
        // A null bundle, or a bundle without this task, leaves the panel fragment unopened.
        if (bundle?.taskExists(PttkTasks.SHOW_TRIP_PANEL_ON_START) == true) {
            panelFragment.internalShow()
        }
    }

    private fun hideAtBottom() {
        view.translationY = context.dip(panelHeightWithPaddings).toFloat()
    }

    /**
     * Looks up the adapter index of the item whose id matches itemId. If no item matches, neither
     * targetPosition nor the scroll changes.
     */
    fun moveListToItemId(itemId: Int, fragment: AbstractItemListFragment<*>) {
        val onViewCreatedTransmitter = fragment.onViewCreatedTransmitter as BaseFragmentTransmitter<AbstractPostFragment>
        val function: (AbstractItemListFragment<*>) -> Unit = { receiver ->
            val searchedPosition = receiver.adapter.objects.indexOfFirst {
                (it as AbstractSimpleItem).id == itemId
            }
            if (searchedPosition != -1) {
                // Set before the scroll starts, so the listener added in bindPois treats the
                // coming idle state as the end of a scroll started by code.
                targetPosition = searchedPosition
                receiver.view!!.findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(searchedPosition)
            }
        }
        // run now if the list view already exists, otherwise once it is created
        val transmitterFragment = onViewCreatedTransmitter.fragment
        if (transmitterFragment is AbstractItemListFragment<*>) {
            if (!onViewCreatedTransmitter.methodExecuted) {
                // The queued lambda runs later with the list fragment as its receiver. The cast
                // lets it sit in fragmentRunnables.
                onViewCreatedTransmitter.fragmentRunnables.add(function as AbstractPostFragment.() -> Unit)
            } else {
                function(transmitterFragment)
            }
        }
    }

    /**
     * Receives the item that ends up first and fully visible after a scroll settles. When it is
     * null, nothing is reported.
     */
    var onPoiSelectedListener: ((AbstractSimpleItem) -> Unit)? = null

    /**
     * Turns the list into a horizontal, snapping POI strip and loads the given items. It then
     * watches scrolling to report which POI has come into focus.
     */
    override fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>) {
        val onViewCreatedTransmitter = fragment.onViewCreatedTransmitter as BaseFragmentTransmitter<AbstractPostFragment>
        val function: (AbstractItemListFragment<*>) -> Unit = { receiver ->
            receiver.setSnapOnList()
            receiver.setListOrientation(LinearLayout.HORIZONTAL)
            receiver.putPreparedItems(pois)
            receiver.view!!.findViewById<RecyclerView>(R.id.list).addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the settled state is checked. Example: after a user swipe ends with
                    // index 3 as the first fully visible item, item 3 is reported. After
                    // moveListToItemId targets 5 but the list stops with 4 first, nothing is
                    // reported and the target is cleared.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = receiver.layoutManager as LinearLayoutManager
                        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // The first idle state after a programmatic scroll reports the target item
                        // only if it is the first fully visible one, and clears the target either
                        // way, so later user swipes are reported again.
                        if(targetPosition != -1) {
                            if(firstCompletelyVisibleItemPosition == targetPosition) {
                                onPoiSelectedListener?.invoke(receiver.adapter.objects[firstCompletelyVisibleItemPosition] as AbstractSimpleItem)
                            }
                            targetPosition = -1
                        } else if(firstCompletelyVisibleItemPosition != -1) {
                            onPoiSelectedListener?.invoke(receiver.adapter.objects[firstCompletelyVisibleItemPosition] as AbstractSimpleItem)
                        }
                    }
                }
            })
        }
        // run now if the list view already exists, otherwise once it is created
        val transmitterFragment = onViewCreatedTransmitter.fragment
        if (transmitterFragment is AbstractItemListFragment<*>) {
            if (!onViewCreatedTransmitter.methodExecuted) {
                onViewCreatedTransmitter.fragmentRunnables.add(function as AbstractPostFragment.() -> Unit)
            } else {
                function(transmitterFragment)
            }
        }
        // Places the list fragment in the container returned by panelFragment.poiId(), but only if
        // it is not yet added. commitAllowingStateLoss lets this run even after the activity has
        // saved its state.
        if (!fragment.isAdded) {
            fragmentManager.beginTransaction()
                    .replace(panelFragment.poiId(), fragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun bindSegments(segments: List<MapSegment>) {
        // Segment points are joined in order, so a point repeated where two segments meet is kept.
        val pointSet = segments.flatMap { it.points.map { ChartLatLngAlt(it.latitude, it.longitude, it.elevation) } }
        currentPoints = ArrayList(pointSet)
        bindPoints(currentPoints)
    }

    /**
     * Hands back the panel fragment's Disposable, which the caller must dispose.
     */
    override suspend fun bindNavigation(navigationEmitter: Observable<NavigationMessage>, navigation: Navigation)
            : Disposable = panelFragment.bindNavigation(navigation, navigationEmitter)

    /**
     * This panel ignores trip, start point and end point data. Only segments, POIs, navigation and
     * the selected route are shown.
     */
    override fun bindTrip(trip: Trip) {
        //NOP
    }

    override fun bindStartPoint(startPoint: String) {}

    override fun bindStartPointPosition(startPosition: LatLngAlt) {}

    override fun bindEndPoint(endPoint: String) {
        //NOP
    }

    override fun bindEndPointPosition(endPosition: LatLngAlt) {
        //NOP
    }

    override fun bindStartPointDistance(startPointDistance: Long) {
        //NOP
    }

    override fun bindTrip(simpleTrip: SimpleTrip) {}

    override fun bindEndPointDistance(endPointDistance: Long) {
        //NOP
    }

    /**
     * This is null when heightProfile is not a LineChart, so every use goes through a safe call.
     * The styling is applied only once, on first access.
     */
    val chart by lazy {
        (panelFragment.heightProfile() as? LineChart)?.apply {
            legend.apply {
                isEnabled = false
            }

            description.isEnabled = false
            setPinchZoom(false)

            // disable scaling
            setScaleXEnabled(false)
            setScaleYEnabled(false)

            setBorderWidth(20f)
            setDrawBorders(false)

            xAxis?.apply {
                isEnabled = true
                axisLineColor = Color.TRANSPARENT
                setLabelCount(1, true)
                setDrawAxisLine(false)
                setDrawGridLines(false)
                valueFormatter = object : IAxisValueFormatter {
                    // Leaves the origin unlabeled. Any other distance is formatted with
                    // toDistanceStringFormat.
                    override fun getFormattedValue(value: Float, axis: AxisBase?): String = when (value) {
                        0f -> ""
                        else -> value.toDistanceStringFormat()
                    }
                }
            }
        }
    }

    private fun bindPoints(currentPoints: ArrayList<LatLngAlt>) {
        // With no points, the chart only shows the no-elevation text and no data is set.
        if (currentPoints.isEmpty()) {
            chart?.apply {
                setNoDataText(getString(R.string.no_elevation_data))
            }
            return
        }
        chart?.apply {
            // The entries are computed on GlobalScope, off the main thread. The scope is not tied
            // to the panel's lifecycle.
            GlobalScope.launch {
                // The fold carries the list so far together with the running distance, so each x
                // value is the cumulative distance from the first point. Example: for legs of 100
                // and 50 between three points, the x values are 0, 100 and 150, and each entry
                // keeps its point as data.
                val finalList = currentPoints
                        .withIndex()
                        .fold(listOf<Entry>() to 0f) { (elevationEntries, distance), indexedValue ->
                            val entry = when (indexedValue.index) {
                                0 -> Entry(0f, indexedValue.value.altitude.toFloat(), indexedValue.value)
                                else -> {
                                    val previousLatLng = currentPoints[indexedValue.index - 1]
                                    val newDistance = previousLatLng.distanceToPoint(indexedValue.value).toFloat() + distance
                                    Entry(newDistance,
                                            indexedValue.value.altitude.toFloat(),
                                            indexedValue.value)
                                }
                            }
                            elevationEntries
                                    .plus(entry) to entry.x
                        }.first
                // Switches back to the main dispatcher, because the chart is a view.
                withContext(DispatcherProvider.main) {
                    val color = ContextCompat.getColor(this@TripPanel.context, R.color.colorPrimary)
                    val dataSet = LineDataSet(finalList, "TEST").apply {
                        fillColor = color.setAlphaOnColor(200)
                        setDrawCircles(false)
                        setDrawCircleHole(false)
                        disableDashedLine()
                        disableDashedHighlightLine()
                        setColor(color)
                        fillAlpha = 255
                        setDrawFilled(true)
                    }
                    val lineData = LineData(dataSet)
                    dataSet.apply {
                        setDrawValues(false)
                        mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                        setDrawHorizontalHighlightIndicator(false)
                    }
                    // The axis end comes from calculateLength over all the points, not from the x
                    // value of the last entry.
                    xAxis?.axisMaximum = with(LatLngAlt) { currentPoints.calculateLength() }.toFloat()
                    xAxis.setLabelCount(1, true)
                    setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                        override fun onNothingSelected() {
                            //NOP
                        }

                        override fun onValueSelected(e: Entry, h: Highlight) {
                            // Each entry's data is the LatLngAlt it came from, so a tapped value
                            // maps back to a map position.
                            onPointSelectedOnChart(e.data as LatLngAlt)
                        }
                    })

                    data = lineData

                    xAxis.position = XAxis.XAxisPosition.BOTTOM
                    axisRight.isEnabled = false
                    axisLeft?.apply {
                        // The y range always spans at least 100. Example: altitudes from 200 to
                        // 250 give an axis of 200 to 300, while 200 to 450 gives 200 to 450. Two
                        // forced labels sit at the ends.
                        val yDiff = lineData.yMax - lineData.yMin
                        axisMinimum = lineData.yMin
                        axisMaximum = if (yDiff > 100) lineData.yMax else lineData.yMin + 100
                        setLabelCount(2, true)
                        valueFormatter = object : IAxisValueFormatter {
                            override fun getFormattedValue(value: Float, axis: AxisBase?): String = "${value.toInt()} m"
                        }
                    }
                    // Redraws the chart so the new data and axes appear right away.
                    invalidate()
                }
            }
        }
        if (currentPoints.isNotEmpty()) {
            // altitude differences between consecutive points; the result is not used
            currentPoints.foldIndexed(currentPoints[0]) { index, previous, latLngAlt ->
                if (index != 0) {
                    val diff = latLngAlt.altitude - previous.altitude
                    if (!(diff > 0)) {
                        abs(diff)
                    }
                    // Returning the current point makes it the previous point for the next step.
                    latLngAlt
                } else {
                    previous
                }
            }
        }
    }
}
