/*
 * Turns an offline map area into the tiles it covers, as URLs or coordinates.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

interface TileFactory {
    fun createTileUrls(area: OfflineMapArea, tileFormat: String): List<TileUrl>
    fun createTileData(area: OfflineMapArea): List<TileData>
}
