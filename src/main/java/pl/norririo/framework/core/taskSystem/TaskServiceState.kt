package pl.norririo.framework.core.taskSystem

/**
 * What a task service is doing: nothing, running a task, or stopped by an error.
 */
sealed class TaskServiceState {
    object IDLE : TaskServiceState()
    data class WORKING(val taskState: TaskState) : TaskServiceState()
    data class ERROR(val throwable: Throwable) : TaskServiceState()
}
