/*
 * Downloads every map tile covering a rectangle over a range of zoom levels and reports progress
 * while doing so. doExecute builds the area from the bounds. prepareUrlsAndFiles pairs each tile
 * URL with a target file in the chosen directory. executeDownload then fetches the tiles one by
 * one, sending progress states to receiver and finishing through errorReceiver or the offline map
 * state gateway. The task can be built from plain values or from a Bundle that uses the same keys
 * as DownloadMapService.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.new_area

import android.os.Bundle

import com.google.android.gms.maps.model.LatLngBounds

import java.io.File

import library.admistad.pl.map_library.downloader.FileDownloader

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.framework.dormeren_framework.backgroundTasks.taskStates.downloadingOfflineMapsTask
import pl.norririo.library.file_manager_library.FileProvider
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.DefaultTileFactory
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapArea
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapState
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMapStateGateway
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.OfflineMaps
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileFactory
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileFile
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.TileUrl
import pl.dormeren.amistad.pttk.settings.ApplicationSettings

class PttkDownloadMapTask(private val offlineMapsBounds: LatLngBounds,
                          private val minOfflineMapsZoom: Int,
                          private val maxOfflineMapsZoom: Int,
                          private val preferSd: Boolean) : BackgroundTask(DormerenTaskConstants.DOWNLOAD_MAP_TASK, true, true, true, true) {

    companion object {
        /**
         * Bundle key for the storage preference, shared by DownloadMapService and the Bundle
         * constructor.
         */
        const val PREFER_SD_CARD = "PREFER_SD_CARD"
    }

    /**
     * Unlike the service's safe cast, this cast throws if the bounds extra is missing.
     */
    constructor(extras: Bundle) : this(extras["offlineMapsBounds"] as LatLngBounds, extras.getInt("minOfflineMapsZoom"),
            extras.getInt("maxOfflineMapsZoom"), extras.getBoolean(PREFER_SD_CARD))

    override fun doExecute(receiver: (state: TaskState) -> Unit, errorReceiver: (errorState: TaskServiceState.ERROR) -> Unit) {
        val tileFactory: TileFactory = DefaultTileFactory()
        val offlineMaps = OfflineMaps(tileFactory)
        // The area uses id 0, with the bounds' southwest and northeast corners as its two corners.
        val offlineMapArea = OfflineMapArea(0, offlineMapsBounds.southwest.toLatLngAlt(), offlineMapsBounds.northeast.toLatLngAlt(), minOfflineMapsZoom, maxOfflineMapsZoom)
        // result.first holds the URLs and result.second the files.
        val result = prepareUrlsAndFiles(offlineMaps, ApplicationSettings.tileFormat, offlineMapArea)
        executeDownload(result.first, result.second, receiver, errorReceiver)
    }

    private fun prepareUrlsAndFiles(offlineMaps: OfflineMaps,
                                    tileFormat: String,
                                    offlineMapArea: OfflineMapArea
    ): Pair<List<TileUrl>, List<TileFile>> {

        val app = BaseDormerenApplication.application

        // With preferSd set, the second external files dir (removable storage, when present and
        // available) is used, falling back to the primary one. Otherwise the app's internal map
        // directory is used.
        val tileDirectory: File = if (preferSd) {
            with(app.getExternalFilesDirs(null)) {
                if (size > 1 && get(1) != null) File(get(1), FileType.MAP.directoryName)
                else File(get(0), FileType.MAP.directoryName)
            }
        } else {
            File(FileProvider.Internal(BaseDormerenApplication.application, File(FileType.MAP.directoryName)).path)
        }

        val extension = offlineMaps.getExtension(tileFormat)
        // This reads the setting again instead of using tileFormat. When called from doExecute,
        // both hold the same value.
        val tileUrls: List<TileUrl> = offlineMaps.getTileUrls(offlineMapArea, ApplicationSettings.tileFormat)
        // The URLs and files must line up one to one in the same order, because executeDownload
        // zips them and zip stops at the shorter list.
        val tileFiles: List<TileFile> = offlineMaps.getTileFiles(offlineMapArea, tileDirectory, extension)
        return Pair(tileUrls, tileFiles)
    }

    private fun executeDownload(tileUrls: List<TileUrl>, tiles: List<TileFile>, receiver: (state: TaskState) -> Unit,
                                errorReceiver: (errorState: TaskServiceState.ERROR) -> Unit) {
        var downloadingSucceed = false
        var failure: Exception? = null
        // -1 means nothing has been reported yet, so the first tile always sends a state.
        var lastProgress = -1

        tileUrls.zip(tiles).forEachIndexed { index, tileUrlAndFile ->
            if (isInterrupted()) return
            // Example: with lastProgress 0, a progress of 3 is skipped and a progress of 4 is
            // reported.
            val progress = TaskState.calcProgress(index, tileUrls.size)
            // report progress only in steps of at least 4
            if (progress - lastProgress >= 4 || lastProgress == -1) {
                lastProgress = progress
                receiver(downloadingOfflineMapsTask.copy(progress = progress))
            }

            try {
                // A failing tile is logged and kept as the task's error, and the loop moves on to
                // the next one.
                FileDownloader.download(tileUrlAndFile.first.rawValue, tileUrlAndFile.second.rawValue)
                // Set once any tile succeeds. It only matters when no failure was recorded.
                downloadingSucceed = true
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the most recent exception is kept, so earlier failures are not reported.
                failure = e
                //TODO save not succeed tiles
            }
        }
        // Any failed tile ends the task as failed; SUCCESS is published only when every tile
        // downloaded.
        val error = failure
        // If there are no tiles at all, neither branch runs and nothing is published.
        if (error != null) {
            errorReceiver(TaskServiceState.ERROR(error))
        } else if (downloadingSucceed) {
            // Success goes out through the shared gateway, not through receiver.
            OfflineMapStateGateway.offlineMapState.onNext(OfflineMapState.SUCCESS)
        }
    }
}
