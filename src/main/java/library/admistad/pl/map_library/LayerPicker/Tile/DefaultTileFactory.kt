package library.admistad.pl.map_library.LayerPicker.Tile

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions
import library.admistad.pl.map_library.TileProvider.OsmProvider.OsmTileCreator
import library.admistad.pl.map_library.TileProvider.TileStreamUtils
import java.io.File

/**
 * Makes the map layers by name. The base knows Google's normal, satellite, hybrid and terrain maps
 * and the OpenStreetMap tiles saved under directory (directory/zoom/x/y.png); subclasses add their
 * own layers in checkTile and pick the default one.
 */
abstract class DefaultTileFactory(val context: Context, protected val directory: String) {

    val tileNameList: MutableList<String> = mutableListOf(NORMAL, SATELLITE, HYBRID, TERRAIN, OSM_STANDARD)

    abstract fun createDefaultTile(): Tile

    /**
     * The layer called name, or null when this factory doesn't know it.
     */
    open fun checkTile(name: String): Tile? = when (name) {
        NORMAL -> createNormalTile(name)
        SATELLITE -> createSatelliteTile(name)
        HYBRID -> createHybridTile(name)
        TERRAIN -> createTerrainTile(name)
        OSM_STANDARD -> createOfflineOsmTile(name)
        else -> null
    }

    /**
     * The layer called name, or the default layer for an unknown name.
     */
    fun createTile(name: String): Tile = checkTile(name) ?: createDefaultTile()

    fun createNormalTile(name: String): Tile = googleTile(name, GoogleMap.MAP_TYPE_NORMAL)

    fun createSatelliteTile(name: String): Tile = googleTile(name, GoogleMap.MAP_TYPE_SATELLITE)

    fun createHybridTile(name: String): Tile = googleTile(name, GoogleMap.MAP_TYPE_HYBRID)

    fun createTerrainTile(name: String): Tile = googleTile(name, GoogleMap.MAP_TYPE_TERRAIN)

    private fun googleTile(name: String, mapType: Int) = MapTile(name) {
        it.mapType = mapType
        null
    }

    private fun createOfflineOsmTile(name: String) = MapTile(name) { map ->
        map.mapType = GoogleMap.MAP_TYPE_NONE
        map.addTileOverlay(
            TileOverlayOptions()
                .tileProvider { x, y, zoom ->
                    val file = File(directory, "$zoom/$x/$y.png")
                    if (file.exists()) {
                        com.google.android.gms.maps.model.Tile(256, 256, file.inputStream().use(TileStreamUtils::loadTile))
                    } else com.google.android.gms.maps.model.TileProvider.NO_TILE
                }
                .zIndex(OsmTileCreator.Z_INDEX)
        )
    }

    companion object {
        const val NORMAL = "normal"
        const val SATELLITE = "satellite"
        const val HYBRID = "hybrid"
        const val TERRAIN = "terrain"
        const val OSM_STANDARD = "osm_standard"

        /**
         * The name of the OpenStreetMap layer.
         */
        fun getOsmStandard(context: Context): String = OSM_STANDARD
    }
}
