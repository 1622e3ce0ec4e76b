/*
 * Downloads every elevation file that ElevationDataManager lists for the model into the app's
 * cache directory, and reports states through the receiver callback. A start state is sent only
 * when there are files. After that comes one progress state per downloaded file, and finally a
 * completed state with progress reset to zero.
 */
package pl.dormeren.amistad.pttk.elevationData

import android.content.Context

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_framework.backgroundTasks.taskStates.getDownloadingElevationDataTask
import pl.norririo.framework.dormeren_framework.elevation.ElevationDataManager
import pl.dormeren.amistad.pttk.R

class DownloadElevationTask(val context: Context, val elevationModel: ElevationModel) : BackgroundTask(DownloadElevationService.DOWNLOAD_ELEVATION_TASK, true, true, true, true) {
    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val elevationDataManager = ElevationDataManager(elevationModel, context.cacheDir.path)
        val files = elevationDataManager.getFiles()
        if (files.isNotEmpty()) {
            receiver(getDownloadingElevationDataTask())
        }
        files.forEachIndexed { index, fileName ->
            if(isInterrupted) return
            // A failed download throws, so later files are not attempted and no completed state
            // follows.
            if (!elevationDataManager.download(fileName)) {
                throw Throwable(BaseDormerenApplication.getString(R.string.downloading_elevation_data_error))
            }
            // Progress uses the zero-based index, so with 4 files the last report is
            // setProgress(3, 4).
            receiver(getDownloadingElevationDataTask().also { it.setProgress(index, files.size) })
        }
        // This is reached even when the file list is empty.
        receiver(getDownloadingElevationDataTask().copy(progress = 0, isCompleted = true))
    }
}
