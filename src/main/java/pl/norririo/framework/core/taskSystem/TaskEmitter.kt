package pl.norririo.framework.core.taskSystem

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Publishes the state of one kind of task service. Both streams replay their latest value, so a
 * screen opened mid-run sees the current state at once.
 */
open class TaskEmitter {

    private val serviceStateSubject = BehaviorSubject.createDefault<TaskServiceState>(TaskServiceState.IDLE)
    private val taskStateSubject = BehaviorSubject.createDefault(TaskState("", 0))

    /**
     * Progress of the running task; 0 while the service is idle.
     */
    val emitter: Observable<TaskState> = taskStateSubject.hide()

    /**
     * Every state, with each progress step of WORKING, starting with IDLE when nothing ran yet.
     */
    val observeServiceWithIdle: Observable<TaskServiceState> = serviceStateSubject.hide()

    /**
     * Only the changes between IDLE, WORKING and ERROR, not each progress step.
     */
    val observeServiceState: Observable<TaskServiceState> =
        serviceStateSubject.distinctUntilChanged { old, new -> old.javaClass == new.javaClass }

    val isWorking: Boolean
        get() = serviceStateSubject.value is TaskServiceState.WORKING

    internal fun publish(state: TaskState) {
        taskStateSubject.onNext(state)
        serviceStateSubject.onNext(TaskServiceState.WORKING(state))
    }

    internal fun publishIdle() {
        taskStateSubject.onNext(TaskState("", 0))
        serviceStateSubject.onNext(TaskServiceState.IDLE)
    }

    internal fun publishError(error: TaskServiceState.ERROR) {
        taskStateSubject.onNext(TaskState("", 0))
        serviceStateSubject.onNext(error)
    }

    /**
     * The emitter of the application's own start-up and update service.
     */
    object BackgroundTaskEmitter : TaskEmitter()
}
