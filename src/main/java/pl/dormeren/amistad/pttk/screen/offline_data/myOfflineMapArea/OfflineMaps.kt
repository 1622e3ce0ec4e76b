/*
 * Wraps a TileFactory to list an area's tiles as URLs, coordinates or cache files, and deletes
 * cached files only where no listed area still needs them.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import java.io.File

class OfflineMaps(val tileFactory: TileFactory) {

    fun getTileUrls(area: OfflineMapArea, tileFormat: String): List<TileUrl>{
        return tileFactory.createTileUrls(area,tileFormat)
    }


    fun getTileData(area: OfflineMapArea): List<TileData> = tileFactory.createTileData(area)


    fun getTileFiles(area: OfflineMapArea, directory: File, extension: String = "png"): List<TileFile> {
        return getTileData(area).map { it.getFile(directory,extension) }
    }


    fun removeAreaFiles(area: OfflineMapArea, allAreas: List<OfflineMapArea>, directory: File, extension: String = "png") {
        val areaFiles = getTileFiles(area,directory,extension)
        val allFiles = mutableListOf<TileFile>()
        allAreas.forEach { otherArea ->
            allFiles.addAll(getTileFiles(otherArea,directory, extension))
        }
        // Value-class equality on File makes this drop every path that any area in allAreas
        // covers; if allAreas contains the area itself, nothing is deleted.
        val diff = areaFiles - allFiles
        diff.forEach { it.delete() }
    }

    /**
     * Example: "%d/%d/%d.png" gives "png", and a format without a dot gives an empty string.
     */
    fun getExtension(format: String): String = format.substringAfterLast('.', "")
}
