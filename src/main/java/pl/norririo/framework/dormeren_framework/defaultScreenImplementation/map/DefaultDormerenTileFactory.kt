/*
 * Tile factory used by the router map fragment; it makes the terrain tile the default tile and
 * takes everything else from DefaultTileFactory.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import android.content.Context

import library.admistad.pl.map_library.LayerPicker.Tile.DefaultTileFactory
import library.admistad.pl.map_library.LayerPicker.Tile.Tile

open class DefaultDormerenTileFactory(context: Context, directory: String) : DefaultTileFactory(context, directory) {
    override fun createDefaultTile(): Tile = createTerrainTile(TERRAIN)
}
