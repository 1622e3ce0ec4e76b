package pl.norririo.framework.core_dormeren_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import pl.norririo.framework.core_dormeren_framework.R
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileType

/**
 * A fragment showing a map: baseMapLayoutId (holding the ControlledMapView with id mapView) is
 * added into the fragment's layoutId, and the map view follows the fragment's lifecycle.
 */
abstract class AbstractMapFragment : ArgumentProcessorFragment() {

    abstract val tileFactory: DefaultTileFactory
    abstract val baseMapLayoutId: Int

    lateinit var mapView: ControlledMapView
        private set

    /**
     * The directory of the downloaded map tiles.
     */
    val offlineMapsPath: String
        get() = BaseDormerenApplication.fileSettings.getFileProvider(FileType.MAP).path

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val mapLayout = inflater.inflate(baseMapLayoutId, root, false)
        root.addView(mapLayout, 0)
        mapView = mapLayout as? ControlledMapView ?: mapLayout.findViewById(R.id.mapView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
    }

    private var defaultTileShown = false

    /**
     * Shows the tile factory's default map once the map is ready (on the first call only, so a
     * layer picked later stays).
     */
    protected fun onMapContentReady() {
        if (defaultTileShown) return
        defaultTileShown = true
        val tile = tileFactory.createDefaultTile()
        mapView.runOnMap { tile.styleFunction(it) }
    }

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

    override fun onDestroyView() {
        defaultTileShown = false
        mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }
}
