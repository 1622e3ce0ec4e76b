/*
 * Kinds of work a ServiceTask reports from getType; only data loading exists.
 */
package pl.norririo.framework.core.taskSystem

enum class TaskType {
    LOADING_DATA
}
