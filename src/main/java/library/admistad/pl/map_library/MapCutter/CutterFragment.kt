/*
 * Builds a FrameLayout that holds the map and a bordered frame view, and sizes the frame on every
 * layout to a share of the container's smaller side. Once the view exists, the map is set up from
 * the Builder's argument Bundle: zoom limits, camera bounds and the starting camera. The visible
 * area is then reported once right away and again each time the camera comes to rest. Each report
 * turns the frame's corners into map coordinates, redraws the shaded polygon when SQUARE was
 * chosen, and tells the host. The lifecycle overrides pass each step on to the map view.
 */
package library.admistad.pl.map_library.MapCutter

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import kotlin.math.min

/**
 * A map with a square frame in its middle: the part of the map inside the frame is the area to cut
 * out (e.g. for offline download). After each camera move the host activity, as CallBack, gets the
 * frame's corners and the zoom. Made by Builder.
 */
class CutterFragment : Fragment() {

    interface CallBack {
        fun onCameraZoomChanged(zoom: Float)
        fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng)
    }

    /**
     * NONE marks the area with the frame only; SQUARE also draws it on the map as a polygon.
     */
    enum class Drawing { NONE, SQUARE }

    /**
     * Created in onCreateView; as a lateinit, reading it before then throws.
     */
    lateinit var mapView: ControlledMapView
        private set

    private lateinit var frame: View
    /**
     * The polygon from the last report, kept so the next report can remove it, leaving at most one
     * on the map.
     */
    private var polygon: Polygon? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        mapView = ControlledMapView(context)
        frame = View(context)
        val args = requireArguments()
        frame.background = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            // getInt gives 0 when tintOnDrawable was never called, so the stroke falls back to
            // black; any other value is resolved as a colour resource.
            val tint = args.getInt(TINT).takeIf { it != 0 }?.let { ContextCompat.getColor(context, it) } ?: Color.BLACK
            // The border is 3 dp; on a density-2 screen that is 6 px.
            setStroke((3 * resources.displayMetrics.density).toInt(), tint)
        }
        return FrameLayout(context).apply {
            addView(mapView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // The frame starts at 0×0, and the layout listener below gives it its real size.
            addView(frame, FrameLayout.LayoutParams(0, 0, Gravity.CENTER))
            // The side is FRAME_PART of the smaller container side: 1080×1920 gives 864. Setting
            // layoutParams requests a new layout, so the width check stops the listener from
            // starting another pass every time it runs.
            addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                val side = (min(right - left, bottom - top) * FRAME_PART).toInt()
                if (frame.layoutParams.width != side) {
                    frame.layoutParams = FrameLayout.LayoutParams(side, side, Gravity.CENTER)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView.onCreate(savedInstanceState)
        val args = requireArguments()
        // Zoom limits and bounds are applied before moveCamera, so the first camera position
        // already keeps to them.
        mapView.runOnMap { map ->
            if (args.containsKey(MIN_ZOOM)) map.setMinZoomPreference(args.getFloat(MIN_ZOOM))
            if (args.containsKey(MAX_ZOOM)) map.setMaxZoomPreference(args.getFloat(MAX_ZOOM))
            args.getParcelable<LatLngBounds>(BOUNDS)?.let { map.setLatLngBoundsForCameraTarget(it) }
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(args.getDouble(LATITUDE), args.getDouble(LONGITUDE)),
                    args.getInt(ZOOM).toFloat()
                )
            )
            // Reports the starting area at once instead of waiting for the first camera-idle
            // event.
            reportArea(map)
        }
        // Reports the area again each time a camera move settles.
        mapView.addOnMapCameraIdleAction({ map ->
            reportArea(map)
            false
        })
    }

    private fun reportArea(map: GoogleMap) {
        // The frame is 0 wide until the layout listener has sized it and a layout pass has run, so
        // the report is posted to run after that pass.
        if (frame.width == 0) {
            frame.post { reportArea(map) }
            return
        }
        // frame.left and top are relative to the FrameLayout. The map view fills it from its
        // origin, so these are map-view pixels, which is what fromScreenLocation expects.
        val projection = map.projection
        val left = frame.left
        val top = frame.top
        val nw = projection.fromScreenLocation(Point(left, top))
        val ne = projection.fromScreenLocation(Point(left + frame.width, top))
        val se = projection.fromScreenLocation(Point(left + frame.width, top + frame.height))
        val sw = projection.fromScreenLocation(Point(left, top + frame.height))
        // With no DRAWING key, getInt gives 0, which is ordinal 0 (NONE), so the polygon is drawn
        // only after drawSquareOnMap(SQUARE).
        if (Drawing.values()[requireArguments().getInt(DRAWING)] == Drawing.SQUARE) {
            polygon?.remove()
            // No stroke and a translucent black fill shade the area; the frame view already draws
            // the border.
            polygon = map.addPolygon(PolygonOptions().add(nw, ne, se, sw).strokeWidth(0f).fillColor(Color.argb(60, 0, 0, 0)))
        }
        (activity as? CallBack)?.let {
            // The argument order nw, se, ne, sw follows the parameter order of
            // onCoordinatesChanged.
            it.onCoordinatesChanged(nw, se, ne, sw)
            it.onCameraZoomChanged(map.cameraPosition.zoom)
        }
    }

    /**
     * The map view starts and resumes after super, and pauses and stops before super.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    /**
     * The map view is destroyed with the fragment's view because onCreateView makes a new one each
     * time.
     */
    override fun onDestroyView() {
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Starts the map at latitude, longitude.
     */
    class Builder(latitude: Double, longitude: Double) {
        /**
         * These arguments go to the fragment in build; the starting zoom is 10 unless mapZoom
         * changes it.
         */
        private val args = Bundle().apply {
            putDouble(LATITUDE, latitude)
            putDouble(LONGITUDE, longitude)
            putInt(ZOOM, 10)
        }

        /**
         * Only the ordinal is stored and reportArea reads it back through Drawing.values(), so
         * reordering the enum changes what stored values mean.
         */
        fun drawSquareOnMap(drawing: Drawing) = apply { args.putInt(DRAWING, drawing.ordinal) }

        /**
         * The colour resource of the frame.
         */
        fun tintOnDrawable(colorRes: Int) = apply { args.putInt(TINT, colorRes) }

        fun mapZoom(zoom: Int) = apply { args.putInt(ZOOM, zoom) }

        /**
         * Stored only when called; onViewCreated applies each limit only when its key is present.
         */
        fun maxZoomBlock(zoom: Float) = apply { args.putFloat(MAX_ZOOM, zoom) }

        fun minZoomBlock(zoom: Float) = apply { args.putFloat(MIN_ZOOM, zoom) }

        /**
         * The camera's centre stays inside bounds.
         */
        fun mapBounds(bounds: LatLngBounds) = apply { args.putParcelable(BOUNDS, bounds) }

        fun build() = CutterFragment().apply { arguments = args }
    }

    private companion object {
        const val FRAME_PART = 0.8
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val ZOOM = "zoom"
        const val DRAWING = "drawing"
        const val TINT = "tint"
        const val MIN_ZOOM = "min_zoom"
        const val MAX_ZOOM = "max_zoom"
        const val BOUNDS = "bounds"
    }
}
