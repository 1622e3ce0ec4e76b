package pl.dormeren.amistad.pttk.screen.map.globalMap

import library.admistad.pl.map_library.LayerPicker.OnTileChangeListener
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

/**
 * Created in onViewCreated:
 * **updates the map label and max zoom when the tile changes**
 */
internal class TileChangeLabelAndZoomUpdater(
  private val fragment: GlobalMapFragment,
  private val labelProvider: MapDataProviderLabel,
  private val zoomProvider: MapDataZoomProvider,
) : OnTileChangeListener {
  override fun onTileChange(tile: Tile) {
    val label = labelProvider.getFor(tile)
    fragment.mapView.setLastLabel(label)

    // The label goes to mapView directly, while the max zoom needs the GoogleMap handed in by
    // runOnMap.
    fragment.mapView.runOnMap {
      it.setMaxZoomPreference(zoomProvider.getFor(tile))
    }
  }
}
