package library.admistad.pl.map_library.TileProvider

import java.io.InputStream

object TileStreamUtils {
    /**
     * Reads a tile image (PNG or JPEG bytes) to the end of the stream; the caller closes it.
     */
    fun loadTile(inputStream: InputStream): ByteArray = inputStream.readBytes()
}
