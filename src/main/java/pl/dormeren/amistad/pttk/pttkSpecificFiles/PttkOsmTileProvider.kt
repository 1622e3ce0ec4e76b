package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.content.Context
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.File
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.norririo.library.android_utils_library.isConnectedToInternet
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.file_manager_library.FileProvider
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileData
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileFile
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileUrl

/**
A [com.google.android.gms.maps.model.TileProvider] that serves map tiles from downloaded files first,
then from the network, and falls back to an empty tile.
 */
class PttkOsmTileProvider(private val context: Context) : TileProvider {
    private val tileWidth = 256
    private val tileHeight = 256

    val tileFormat = "http://tile.maptiles.example/osm/%d/%d/%d.png"

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val amistadDownloadedMaps = FileProvider.Internal(BaseDormerenApplication.application, File(FileType.MAP.directoryName)).path.let(::File)

        // When more than one external files dir exists, the second, usually removable storage, is
        // used if available. Otherwise the primary dir is used, as PttkDownloadMapTask chooses.
        val externalDownloadedMaps = context.getExternalFilesDirs(null).let { if (it.size > 1 && it[1] != null) File(it[1], FileType.MAP.directoryName) else File(it[0], FileType.MAP.directoryName) }
        val tileData = TileData(zoom, x, y)
        // Order matters: internal downloaded maps, then external storage, then network, then a
        // placeholder. The first non-null tile wins.
        return listOf(tileData.getFile(amistadDownloadedMaps, "png"), tileData.getFile(externalDownloadedMaps, "png"))
            .firstNotNullOfOrNull { it.createMapTile(tileWidth, tileHeight) }
            ?: loadFromNet(tileData.getUrl(tileFormat).rawValue, tileWidth, tileHeight)
            ?: loadTransparent(tileData)
    }

    private fun loadTransparent(tileData: TileData): Tile? {
        // Develop builds get a visible debug tile in place of a transparent one.
        return if (context.isDevelop()) tileData.createDevelop() else tileData.createTransparent()
    }

    private fun loadFromNet(url: String, width: Int, height: Int): Tile? {
        // Offline, this returns null without a request, so getTile falls through to the
        // placeholder tile.
        if (!this.context.isConnectedToInternet()) return null
        return TileUrl(url).createMapTile(width, height)
    }
}
