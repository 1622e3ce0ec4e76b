package pl.norririo.framework.core.extensions

import android.os.Bundle
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.Task

private const val SERVICE_TASKS_KEY = "SERVICE_TASKS"
private const val VERSION_KEY = "VERSION"
private const val INDEX_KEY = "INDEX"

/**
 * Marks the task as requested; a screen checks it with taskExists.
 */
fun Bundle.putTask(task: Task): Bundle = apply { putBoolean(task.key, true) }

fun Bundle.taskExists(task: Task): Boolean = getBoolean(task.key, false)

/**
 * Adds the task to the list of service tasks already in the bundle.
 */
fun Bundle.putServiceTask(task: ServiceTask): Bundle = apply {
    val tasks = getParcelableArrayList<ServiceTask>(SERVICE_TASKS_KEY) ?: ArrayList()
    tasks.add(task)
    putParcelableArrayList(SERVICE_TASKS_KEY, tasks)
}

fun Bundle.putVersion(version: String): Bundle = apply { putString(VERSION_KEY, version) }

fun Bundle.putIndex(index: Int): Bundle = apply { putInt(INDEX_KEY, index) }

fun Bundle.getIndex(): Int = getInt(INDEX_KEY, 0)
