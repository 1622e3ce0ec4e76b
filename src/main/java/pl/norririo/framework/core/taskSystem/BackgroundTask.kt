package pl.norririo.framework.core.taskSystem

/**
 * One job of a NotificationExecuteBackgroundTaskService, run on its own thread so the service can
 * interrupt it; doExecute checks isInterrupted between steps.
 *
 * @param showNotification the task's progress is shown in the service notification
 * @param requiresInternet the task fails at once when the device is offline
 * @param reportErrors a failure is published as TaskServiceState.ERROR and stops the remaining
 * tasks; otherwise it is only logged and the next task runs
 * @param interruptOnDestroy the task is interrupted when the service is destroyed
 */
abstract class BackgroundTask(
    val serviceTask: ServiceTask,
    val showNotification: Boolean,
    val requiresInternet: Boolean,
    val reportErrors: Boolean,
    val interruptOnDestroy: Boolean
) : Thread() {

    private var stateReceiver: (TaskState) -> Unit = {}
    private var errorStateReceiver: (TaskServiceState.ERROR) -> Unit = {}

    /**
     * Runs the task; states go to [receiver]. Throwing, or passing an error to [errorReceiver],
     * ends the task as failed.
     */
    abstract fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit)

    /**
     * Runs the task on this thread and waits for it; returns the error it ended with, if any.
     */
    internal fun execute(receiver: (TaskState) -> Unit): TaskServiceState.ERROR? {
        var error: TaskServiceState.ERROR? = null
        stateReceiver = receiver
        errorStateReceiver = { error = it }
        start()
        join()
        return error ?: failure?.let { TaskServiceState.ERROR(it) }
    }

    private var failure: Throwable? = null

    final override fun run() {
        try {
            doExecute(stateReceiver, errorStateReceiver)
        } catch (throwable: Throwable) {
            failure = throwable
        }
    }
}
