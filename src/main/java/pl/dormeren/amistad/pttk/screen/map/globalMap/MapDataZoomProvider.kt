/*
 * Chooses a zoom level for the current tile layer by matching its name against the same layer
 * lists that MapDataProviderLabel uses.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.Context
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import pl.dormeren.amistad.pttk.pttkSpecificFiles.ortoSk
import pl.dormeren.amistad.pttk.pttkSpecificFiles.ortofoto
import pl.dormeren.amistad.pttk.pttkSpecificFiles.terrainLidar
import pl.dormeren.amistad.pttk.pttkSpecificFiles.topo

class MapDataZoomProvider(private val context: Context) {

    fun getFor(currentTile: Tile): Float {
        val geoportalPlTiles = listOf(context.ortofoto(), context.terrainLidar(), context.topo())
        val osmTiles = listOf(DefaultTileFactory.getOsmStandard(context))
        val geoportalSkTiles = listOf(context.ortoSk())

        val isHighRes = when (currentTile.name) {
            in geoportalPlTiles -> true
            in osmTiles -> false
            in geoportalSkTiles -> true
            else -> false
        }

        // Both Polish and Slovak geoportal layers give 18; OSM and any unmatched layer give 17.
        return if (isHighRes) 18f else 17f
    }
}
