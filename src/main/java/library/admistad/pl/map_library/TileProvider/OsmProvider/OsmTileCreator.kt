package library.admistad.pl.map_library.TileProvider.OsmProvider

object OsmTileCreator {
    /**
     * Base-map tile overlays sit below route overlays, which keep the default z-index 0.
     */
    const val Z_INDEX = -1f
}
