package pl.norririo.framework.core_dormeren_framework.backgroundTask

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.network.UpdateApi

/**
 * Brings the content database up to date: when the server's data is newer than the last update,
 * the rows changed since then are downloaded and saved, and the server's time becomes the last
 * update time.
 */
class DownloadDatabaseTask(serviceTask: ServiceTask, private val manager: DormerenDatabaseManager) :
    BackgroundTask(serviceTask, true, true, true, true) {

    private val downloadState = TaskState("Pobieranie danych", 0)

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val api = createDefaultRetrofit(manager.baseUrl).create(UpdateApi::class.java)
        val siteId = manager.configuration.siteId
        receiver(downloadState)
        val serverTime = api.fetchUpdateTime(siteId).blockingGet().lastModifiedTime ?: 0L
        val lastUpdate = manager.lastUpdateTime
        if (serverTime <= lastUpdate) {
            receiver(downloadState.copy(progress = 100, isCompleted = true))
            return
        }
        val tables = api.fetchUpdate(siteId, lastUpdate).blockingGet()
        if (isInterrupted) return
        receiver(downloadState.copy(progress = 100, isCompleted = true))
        Saver(manager.currentDatabase).saveData(tables, enableWriteAheadLogging = true, taskReceiver = receiver)
        manager.lastUpdateTime = serverTime
    }
}
