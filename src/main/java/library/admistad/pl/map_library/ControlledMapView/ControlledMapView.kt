/*
 * Stacks the cloud layer above the MapView, so clouds are drawn over the map. Each cloud shown
 * through showCloud or showAnotherCloud remembers its LatLng and is placed again on every camera
 * move and idle, so it follows the map as it pans. Padding is stored here and pushed to the map
 * whenever it changes, and again once the map is ready. The owner forwards its lifecycle calls to
 * the on methods at the end.
 */
package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.Cloud.AbsCloudView
import library.admistad.pl.map_library.Cloud.BaseCloudView

/**
 * The app's map: a MapView with a layer for clouds above it and a corner for the data provider's
 * label. The GoogleMap comes from MapView.getMapAsync; work asked for before it is ready waits in
 * runOnMap. Map events go to actions kept here: the newest action runs first, and one that returns
 * true stops the older ones from seeing the event.
 */
class ControlledMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mapView = MapView(context)

    @get:JvmName("cloudLayer")
    val cloudContainer = FrameLayout(context)

    /**
     * This stays null until the MapView's callback arrives.
     */
    private var map: GoogleMap? = null
    /**
     * This is emptied once, in onMapReady; after that runOnMap calls straight through, so the list
     * stays empty.
     */
    private val waitingForMap = mutableListOf<(GoogleMap) -> Unit>()

    /**
     * lastRun is the uptime of this action's last run, for its own debounce only.
     */
    private class Action<A>(val tag: String?, val debounceMs: Int, val action: A) {
        var lastRun = 0L
    }

    private val clickActions = mutableListOf<Action<(GoogleMap, LatLng) -> Boolean>>()
    private val longClickActions = mutableListOf<Action<(GoogleMap, LatLng) -> Boolean>>()
    private val cameraMoveActions = mutableListOf<Action<(GoogleMap) -> Boolean>>()
    private val cameraIdleActions = mutableListOf<Action<(GoogleMap) -> Boolean>>()

    /**
     * This tracks only the cloud from showCloud, so clouds from showAnotherCloud survive
     * removeLastCloud.
     */
    private var lastCloud: AbsCloudView.Cloud<*>? = null
    /**
     * A cloud its owner removed stays here until the next camera event drops it.
     */
    private val cloudPositions = mutableMapOf<AbsCloudView.Cloud<*>, LatLng>()
    private var lastLabel: MapProviderLabel? = null

    private var paddingLeft = 0
    private var paddingRight = 0

    var mapPaddingTop = 0
        /**
         * The JVM name avoids a clash with the setMapPaddingTop(Int) function below, which has the
         * same signature.
         */
        @JvmName("changeMapPaddingTop") set(value) {
            field = value
            applyPadding()
        }

    var mapPaddingBottom = 0
        set(value) {
            field = value
            applyPadding()
        }

    init {
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(cloudContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mapView.getMapAsync { onMapReady(it) }
    }

    private fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setOnMapClickListener { latLng -> dispatch(clickActions) { it(googleMap, latLng) } }
        googleMap.setOnMapLongClickListener { latLng -> dispatch(longClickActions) { it(googleMap, latLng) } }
        // Clouds are placed again before the actions run, so the actions see them at the new
        // camera position.
        googleMap.setOnCameraMoveListener {
            updateCloudPositions(googleMap)
            dispatch(cameraMoveActions) { it(googleMap) }
        }
        googleMap.setOnCameraIdleListener {
            updateCloudPositions(googleMap)
            dispatch(cameraIdleActions) { it(googleMap) }
        }
        // Padding set before the map existed takes effect here.
        applyPadding()
        // The list is emptied before the actions run; since map is already set, any runOnMap they
        // call runs at once.
        val waiting = waitingForMap.toList()
        waitingForMap.clear()
        waiting.forEach { it(googleMap) }
    }

    private fun <A> dispatch(actions: List<Action<A>>, run: (A) -> Boolean) {
        val now = SystemClock.uptimeMillis()
        // asReversed puts the newest action first; toList takes a snapshot, so an action may add
        // or remove actions while dispatch runs.
        for (action in actions.asReversed().toList()) {
            // With debounceMs 500, runs at 1000 ms and 1600 ms go ahead but one at 1300 ms is
            // skipped. A skipped action does not stop the older ones.
            if (action.debounceMs > 0 && now - action.lastRun < action.debounceMs) continue
            // This is stamped before the run, so an action that returns false still counts as
            // having run.
            action.lastRun = now
            if (run(action.action)) return
        }
    }

    /**
     * Runs action on the map now, or once the map is ready.
     */
    fun runOnMap(action: (GoogleMap) -> Unit) {
        // map?.let(action) gives Unit, not null, so the queue is used only while map is null.
        map?.let(action) ?: waitingForMap.add(action)
    }

    fun getMapAsync(callback: OnMapReadyCallback) = runOnMap { callback.onMapReady(it) }

    fun addOnMapClickAction(action: (GoogleMap, LatLng) -> Boolean, debounceMs: Int = 0, tag: String? = null) {
        clickActions.add(Action(tag, debounceMs, action))
    }

    fun removeOnMapClickAction(tag: String) {
        clickActions.removeAll { it.tag == tag }
    }

    fun addOnMapLongClickAction(action: (GoogleMap, LatLng) -> Boolean) {
        longClickActions.add(Action(null, 0, action))
    }

    fun addOnMapCameraMoveAction(action: (GoogleMap) -> Boolean) {
        cameraMoveActions.add(Action(null, 0, action))
    }

    fun addOnMapCameraIdleAction(action: (GoogleMap) -> Boolean, tag: String? = null) {
        cameraIdleActions.add(Action(tag, 0, action))
    }

    fun removeOnMapIdleAction(tag: String) {
        cameraIdleActions.removeAll { it.tag == tag }
    }

    fun setMapPaddingTop(padding: Int) {
        mapPaddingTop = padding
    }

    fun setMapPaddingLeft(padding: Int) {
        paddingLeft = padding
        applyPadding()
    }

    fun setMapPaddingRight(padding: Int) {
        paddingRight = padding
        applyPadding()
    }

    private fun applyPadding() {
        map?.setPadding(paddingLeft, mapPaddingTop, paddingRight, mapPaddingBottom)
    }

    fun getCloudContainer(): FrameLayout = cloudContainer

    /**
     * Shows cloud at latLng in place of the cloud shown last by this method.
     */
    fun showCloud(latLng: LatLng, cloud: BaseCloudView<*>) {
        removeLastCloud()
        // When the map is not ready yet, the result is null and lastCloud stays unset, even though
        // the cloud appears later.
        showAnotherCloud(latLng, cloud)?.let { lastCloud = it }
    }

    /**
     * Shows cloud at latLng and leaves the other clouds where they are.
     */
    fun showAnotherCloud(latLng: LatLng, cloud: BaseCloudView<*>): AbsCloudView.Cloud<*>? {
        var shown: AbsCloudView.Cloud<*>? = null
        // When the map is ready this block runs now; otherwise shown is still null at return.
        runOnMap {
            val point = it.projection.toScreenLocation(latLng)
            shown = cloud.showView(point.x, point.y).also { c -> cloudPositions[c] = latLng }
        }
        return shown
    }

    fun removeLastCloud() {
        lastCloud?.let {
            it.remove()
            cloudPositions.remove(it)
        }
        lastCloud = null
    }

    private fun updateCloudPositions(googleMap: GoogleMap) {
        // Clouds removed elsewhere are dropped here, so they are not moved again.
        cloudPositions.keys.removeAll { it.isRemoved }
        cloudPositions.forEach { (cloud, latLng) ->
            val point = googleMap.projection.toScreenLocation(latLng)
            cloud.updatePosition(point.x, point.y)
        }
    }

    /**
     * Shows the data provider's label in the bottom-left corner, replacing the previous one; null
     * leaves the corner empty.
     */
    fun setLastLabel(label: MapProviderLabel?) {
        lastLabel?.let { removeView(it) }
        lastLabel = label
        label?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
        }
    }

    /**
     * These calls pass straight to the MapView, which needs them in the host's lifecycle order,
     * starting with onCreate.
     */
    fun onCreate(savedInstanceState: Bundle?) = mapView.onCreate(savedInstanceState)
    fun onStart() = mapView.onStart()
    fun onResume() = mapView.onResume()
    fun onPause() = mapView.onPause()
    fun onStop() = mapView.onStop()
    fun onDestroy() = mapView.onDestroy()
    fun onLowMemory() = mapView.onLowMemory()
    fun onSaveInstanceState(outState: Bundle) = mapView.onSaveInstanceState(outState)
}
