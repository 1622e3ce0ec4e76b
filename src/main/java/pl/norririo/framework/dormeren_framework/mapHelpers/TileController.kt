/*
 * Adds tile overlays under string aliases and removes them by alias; SELECTED and NAVIGATION are
 * shared alias constants.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers

import com.google.android.gms.maps.model.TileOverlayOptions

interface TileController {

    fun addTile(tileOverlayOptions: TileOverlayOptions, tileAlias: String)
    fun removeTile(tileAlias: String): Boolean

    companion object TileAliases {
        const val SELECTED = "SELECTED"
        const val NAVIGATION = "NAVIGATION"
    }
}
