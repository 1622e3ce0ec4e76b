/*
 * Supplies the background tasks this app schedules, each paired with an integer, by overriding
 * BaseDormerenServiceTaskProvider, which receives the synchronization preferences. Only the
 * general task list and the offline photo list have entries. Every other category returns an empty
 * list, including the per-database tasks.
 */
package pl.dormeren.amistad.pttk.backgroundTasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase
import pl.norririo.framework.core_dormeren_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_dormeren_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_dormeren_framework.tasks.BaseDormerenServiceTaskProvider
import pl.norririo.framework.core_dormeren_framework.tasks.DormerenTaskConstants
import pl.norririo.framework.dormeren_framework.backgroundTasks.DownloadColorBackgroundTask.Companion.DownloadColorTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.PageImageDownloadTask.Companion.PageImageTask
import pl.dormeren.amistad.pttk.settings.FeatureFlags

class AppServiceTaskProvider(synchronizationPreferences: SynchronizationPreferences): BaseDormerenServiceTaskProvider(synchronizationPreferences) {

    override fun getServiceTasksForDatabase(database: DormerenDatabase): List<Pair<ServiceTask, Int>>  = emptyList()

    /**
     * Always builds three pairs, with 120, 100 and 80. When FeatureFlags.enableBackgroundUpdate is
     * on, it adds two more, for five in all.
     */
    override fun getAllServiceTasks(): List<Pair<ServiceTask, Int>> = buildList {
        add(RouterTypePickHelper.CREATE_ROUTER_TASK to 120)
        add(DownloadColorTask() to 100)
        add(PageImageTask() to 80)
        if (FeatureFlags.enableBackgroundUpdate) {
            add(DormerenTaskConstants.UPDATE_DATABASE_TASK to 60)
            // CREATE_ROUTER_TASK is already listed above with 120, so with the flag on it appears
            // twice: here with 50, after the database update at 60.
            add(RouterTypePickHelper.CREATE_ROUTER_TASK to 50)
        }
    }

    override fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>> {
        return listOf(DormerenTaskConstants.DOWNLOAD_PICTURES_TASK to 1)
    }

    override fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    override fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    override fun getPanoramasTasks(): List<Pair<ServiceTask, Int>> = emptyList()

    override fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>> = emptyList()
}
