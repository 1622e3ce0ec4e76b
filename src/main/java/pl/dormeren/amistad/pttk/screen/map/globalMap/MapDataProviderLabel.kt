/*
 * Picks the attribution label for the current map tile layer by matching the tile's name against
 * the Polish geoportal layers, the standard OSM layer and the Slovak geoportal layer. The result
 * is a linked geoportal label, an OSM label, or null for any other layer.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.Context
import library.admistad.pl.map_library.ControlledMapView.MapProviderLabel
import library.admistad.pl.map_library.ControlledMapView.OsmLabel
import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile
import pl.dormeren.amistad.pttk.pttkSpecificFiles.ortoSk
import pl.dormeren.amistad.pttk.pttkSpecificFiles.ortofoto
import pl.dormeren.amistad.pttk.pttkSpecificFiles.terrainLidar
import pl.dormeren.amistad.pttk.pttkSpecificFiles.topo

class MapDataProviderLabel(private val context: Context) {
    fun getFor(currentTile: Tile): MapProviderLabel? {
        val geoportalPlTiles = listOf(context.ortofoto(), context.terrainLidar(), context.topo())
        val osmTiles = listOf(DefaultTileFactory.getOsmStandard(context))
        val geoportalSkTiles = listOf(context.ortoSk())

        // The first branch whose list contains the name wins, so a name found in two lists gets
        // the earlier label.
        return when (currentTile.name) {
            in geoportalPlTiles -> MapProviderLabel("<a href=\"https://geoportal.gov.pl/\">Geoportal.gov.pl", context)
            in osmTiles -> OsmLabel(context)
            in geoportalSkTiles -> MapProviderLabel("<a href=\"https://www.geoportal.sk/\">Geoportal.sk", context)
            else -> null
        }
    }
}
