package pl.norririo.framework.dormeren_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

/**
 * Keeps at most one tile overlay per alias on mapView: adding under an alias replaces its overlay.
 */
class BaseTileController(private val mapView: ControlledMapView) : TileController {

    private val overlays = mutableMapOf<String, TileOverlay>()

    override fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String) {
        mapView.runOnMap { map ->
            overlays.remove(tileAlias)?.remove()
            overlays[tileAlias] = map.addTileOverlay(tileOverlayOptions)
        }
    }

    /**
     * False when no overlay was kept under tileAlias.
     */
    override fun removeTile(tileAlias: String): Boolean {
        val overlay = overlays.remove(tileAlias) ?: return false
        overlay.remove()
        return true
    }
}
