package library.admistad.pl.map_library.LayerPicker.Tile

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay

/**
 * A map layer the user can pick: its name, and how to put it on a map (map type and any tile
 * overlay, which styleFunction returns).
 */
abstract class Tile(val name: String) {
    abstract val styleFunction: (GoogleMap) -> TileOverlay?
}
