package pl.norririo.framework.dormeren_framework.backgroundTasks.taskStates

import pl.norririo.framework.core.taskSystem.TaskState

/**
 * Data classes: callers make their own progress with copy.
 */
val downloadingOfflineMapsTask = TaskState("Pobieranie map offline", 0)

/**
 * A new state each call, as its progress is set in place.
 */
fun getDownloadingElevationDataTask() = TaskState("Pobieranie danych wysokościowych", 0)
