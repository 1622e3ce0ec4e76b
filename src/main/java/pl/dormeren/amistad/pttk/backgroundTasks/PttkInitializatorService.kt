/*
 * Runs the app's startup background work as a notification-backed service built on
 * NotificationExecuteBackgroundTaskService. The overrides supply the notification styling, its id,
 * the channel name, the emitter and the task list. loadTaskList creates new task objects on each
 * call, and the router tasks are bound to whichever database is current at that moment.
 */
package pl.dormeren.amistad.pttk.backgroundTasks

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.NotificationExecuteBackgroundTaskService
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_dormeren_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateRouterTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.DownloadColorBackgroundTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.PageImageDownloadTask
import pl.dormeren.amistad.pttk.R

class PttkInitializatorService : NotificationExecuteBackgroundTaskService() {
    /**
     * Given a channel id, returns a builder with the brand colour and icons; the large-icon bitmap
     * is decoded from resources on every call.
     */
    override val notificationProvider: (String) -> NotificationCompat.Builder = {
        NotificationCompat.Builder(this, it)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setSmallIcon(R.drawable.ic_cloud_download)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.logo_solo))
    }

    override val UPDATE_NOTIFICATION_ID: Int = 10
    /**
     * Lazy, so getString runs on first access, once the service has a Context, not during
     * construction.
     */
    override val channelName: String by lazy { getString(R.string.download_maps) }
    override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter

    override fun loadTaskList(extras: Bundle): List<BackgroundTask> {
        val downloadDatabaseTask =
            DownloadDatabaseTask(DormerenTaskConstants.UPDATE_DATABASE_TASK, DormerenDatabaseManager)
        // currentDatabase is read here, so both router tasks use the database that is current when
        // the list is built. The download task gets the manager itself.
        val createRouterTask = CreateRouterTask(DormerenDatabaseManager.currentDatabase)
        val createNavigationRouterTask = CreateNavigationRouterTask(DormerenDatabaseManager.currentDatabase)
        val pageImageTask = PageImageDownloadTask()
        val downloadColorTask = DownloadColorBackgroundTask()

        return listOf(createRouterTask, createNavigationRouterTask, pageImageTask, downloadColorTask, downloadDatabaseTask)
    }


}
