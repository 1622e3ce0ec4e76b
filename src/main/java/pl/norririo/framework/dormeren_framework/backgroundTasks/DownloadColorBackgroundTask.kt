/*
 * Fetches the colour params through UpdateApi for the configured site and hands the raw JSON to
 * ColorParamMemory. ColorParamMemory parses it before updating its preferences and cache.
 */
package pl.norririo.framework.dormeren_framework.backgroundTasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.colorParams.ColorParamMemory
import pl.norririo.framework.dormeren_database.network.UpdateApi

/**
 * Downloads the trip colour params and keeps them for the router's styles and the colour filter.
 */
class DownloadColorBackgroundTask : BackgroundTask(DownloadColorTask(), false, true, false, true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // A Retrofit client is built on each run for the database's base URL. blockingGet waits on
        // this thread and throws if the request fails, and use closes the response body once it
        // has been read.
        val json = createDefaultRetrofit(DormerenDatabaseManager.baseUrl)
            .create(UpdateApi::class.java)
            .fetchColorParams(DormerenDatabaseManager.configuration.siteId)
            .blockingGet()
            .use { it.string() }
        // save parses the JSON before writing it, so JSON that fails to parse throws here and
        // leaves the stored list and cache as they were.
        ColorParamMemory.save(json)
        receiver(TaskState("Pobieranie kolorów", 100, true))
    }

    companion object {
        class DownloadColorTask : FrameworkServiceTask("download_color_task") {
            companion object CREATOR : Parcelable.Creator<DownloadColorTask> {
                override fun createFromParcel(parcel: Parcel) = DownloadColorTask()
                override fun newArray(size: Int) = arrayOfNulls<DownloadColorTask>(size)
            }
        }
    }
}
