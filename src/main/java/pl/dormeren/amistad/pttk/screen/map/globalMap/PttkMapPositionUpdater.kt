package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.CameraUpdateFactory
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import library.admistad.pl.map_library.CameraUpdate.safeUpdate
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.BaseMapPositionUpdater

open class PttkMapPositionUpdater<P : AbstractSimpleItem>(strategies: List<MapUpdateStrategy>,
                           mapView: ControlledMapView
) : BaseMapPositionUpdater<P>(strategies, mapView) {

    /**
     * The first call never animates, even when animate is true. Later calls follow animate.
     */
    override fun move(cameraUpdate: SafeCameraUpdate, animate: Boolean) {
        mapView.runOnMap {
            //We want to animate move only when animate exists and it's not an action of first item updated
            it.safeUpdate(cameraUpdate, animate && !firstUpdateInvoke)
            //On the first update for segments, zoom in one level from the current camera position
            if ((strategy.contains(MapUpdateStrategy.SEGMENTS) || strategy.contains(MapUpdateStrategy.SEGMENTS_ANIMATED)) && firstUpdateInvoke) {
                // This adds one zoom level, for example 12 becomes 13. moveCamera applies it at
                // once, without animation.
                val newZoom = it.cameraPosition.zoom +1
                it.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(it.cameraPosition.target, newZoom)
                )
            }
            // The flag is cleared inside the runOnMap block, so it changes only once the map has
            // run this update.
            firstUpdateInvoke = false
        }
    }
}
