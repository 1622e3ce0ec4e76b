/*
 * Shows a map drawn with tiles from CustomTileFactory and remembers where the camera points.
 * onViewCreated registers a camera-move action that stores the latest target, then applies the
 * tile style to the map. centerMap moves the camera to a given point at zoom 12, and getCenter
 * returns the last stored target.
 */
package pl.dormeren.amistad.pttk.screen.weather

import android.os.Bundle
import android.view.View
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import pl.norririo.framework.core.base.lazyFragment
import pl.norririo.framework.core_dormeren_framework.baseFragment.AbstractMapFragment
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.pttkSpecificFiles.CustomTileFactory
import pl.dormeren.amistad.pttk.pttkSpecificFiles.osmName

class MapFragment : AbstractMapFragment() {
    override val tileFactory: CustomTileFactory by lazyFragment { CustomTileFactory(requireContext()) }
    override val baseMapLayoutId: Int = R.layout.simple_map_layout
    override val layoutId: Int = R.layout.simple_base_map_layout

    /**
     * Stays null until the first camera move is reported, so getCenter returns null before then.
     */
    private var cameraPosition: LatLng? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onMapContentReady()
        mapView.addOnMapCameraMoveAction {
            cameraPosition = it.cameraPosition.target
            return@addOnMapCameraMoveAction false
        }

        val tile = tileFactory.createTile(requireContext().osmName())
        // The tile is built from the OSM name read from the context, and its style function is
        // then given the map object that runOnMap supplies.
        mapView.runOnMap { tile.styleFunction.invoke(it) }

    }

    fun centerMap(latLng: LatLng) {
        mapView.runOnMap {
            // Uses the shared camera update creator with zoom level 12 and the given point.
            safeUpdate(
                    it,
                    BaseDormerenApplication.cameraUpdateCreator.getCameraUpdate(12f, latLng),
                    false)
        }
    }
    fun getCenter(): LatLng? = cameraPosition
}
