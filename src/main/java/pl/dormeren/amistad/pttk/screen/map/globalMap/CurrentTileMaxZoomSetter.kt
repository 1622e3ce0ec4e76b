package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

/**
 * Created in onViewCreated:
 * **sets the max zoom for the current tile**
 */
internal class CurrentTileMaxZoomSetter(
  private val zoomProvider: MapDataZoomProvider,
  private val currentTile: Tile,
) : ((GoogleMap) -> Unit) {
  override fun invoke(it: GoogleMap) {
    // Uses the tile captured at construction, so a later tile change is not seen here.
    it.setMaxZoomPreference(zoomProvider.getFor(currentTile))
  }
}
