package pl.norririo.framework.core_dormeren_framework.tasks

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase

/**
 * The service tasks of an app by purpose, each paired with its priority (higher runs first).
 */
interface ServiceTaskProvider {
    fun getServiceTasksForDatabase(database: DormerenDatabase): List<Pair<ServiceTask, Int>>
    fun getAllServiceTasks(): List<Pair<ServiceTask, Int>>
    fun getOfflinePhotoTasks(): List<Pair<ServiceTask, Int>>
    fun getQuestMultimediaTasks(): List<Pair<ServiceTask, Int>>
    fun getAudioGuideMultimediaTasks(): List<Pair<ServiceTask, Int>>
    fun getPanoramasTasks(): List<Pair<ServiceTask, Int>>
    fun getMapOfflineTasks(): List<Pair<ServiceTask, Int>>
}
