/*
 * Each start command brings the service to the foreground and reads its tasks from the intent
 * extras. It then queues a run of those tasks on one worker thread, so commands run one after
 * another in the order they arrive. A counter of queued commands, guarded by the service's lock,
 * lets the worker run that sees it reach zero publish idle and stop the service. onDestroy sets a
 * flag that ends the loop between tasks and may interrupt the running task.
 */
package pl.norririo.framework.core.taskSystem

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import java.io.IOException
import java.util.concurrent.Executors

/**
 * A foreground service that runs the tasks of each start command one after another on a worker
 * thread, shows their progress in one notification, reports it through [emitter], and stops
 * itself when no work is left.
 */
abstract class NotificationExecuteBackgroundTaskService : Service() {

    abstract val notificationProvider: (String) -> NotificationCompat.Builder
    abstract val UPDATE_NOTIFICATION_ID: Int
    abstract val channelName: String
    abstract val emitter: TaskEmitter

    /**
     * Called on the main thread from onStartCommand; it gets an empty Bundle when the intent has
     * no extras.
     */
    abstract fun loadTaskList(extras: Bundle): List<BackgroundTask>

    /**
     * A single thread, so runs from different commands never overlap.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private var pendingCommands = 0
    @Volatile
    private var currentTask: BackgroundTask? = null
    @Volatile
    private var destroyed = false

    /**
     * One channel per notification id within the app's package.
     */
    private val channelId: String
        get() = "$packageName.tasks.$UPDATE_NOTIFICATION_ID"

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Shown before the tasks are loaded or queued; with a null state the progress bar is
        // indeterminate.
        startForeground(UPDATE_NOTIFICATION_ID, buildNotification(null))
        val tasks = loadTaskList(intent?.extras ?: Bundle())
        // Counted before queuing, so a run that finishes meanwhile cannot see zero while this
        // command still waits.
        synchronized(this) { pendingCommands++ }
        worker.execute { runTasks(tasks, startId) }
        // The service is not recreated after its process is killed, so queued tasks are then lost.
        return START_NOT_STICKY
    }

    private fun runTasks(tasks: List<BackgroundTask>, startId: Int) {
        var error: TaskServiceState.ERROR? = null
        emitter.publish(TaskState(channelName, 0))
        for (task in tasks) {
            // Checked only between tasks; a task already running finishes or reacts to its
            // interrupt.
            if (destroyed) break
            currentTask = task
            // When offline, a task that needs the internet fails with this error without running.
            val result = if (task.requiresInternet && !isOnline()) {
                TaskServiceState.ERROR(IOException("No internet connection"))
            } else {
                task.execute { state ->
                    emitter.publish(state)
                    if (task.showNotification) notify(state)
                }
            }
            currentTask = null
            // A null result means success. An error ends the remaining tasks only when the task
            // reports errors; otherwise it is just printed and the loop goes on.
            if (result != null) {
                if (task.reportErrors) {
                    error = result
                    break
                }
                result.throwable.printStackTrace()
            }
        }
        // Decrement and test under one lock. For example, with two queued commands the first run
        // leaves 1 and only the second sees 0.
        val last = synchronized(this) { --pendingCommands == 0 }
        if (error != null) emitter.publishError(error) else if (last) emitter.publishIdle()
        // An error also leaves the foreground and stops this start id, even while other commands
        // are still counted.
        if (last || error != null) {
            stopForeground(true)
            stopSelf(startId)
        }
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // False when the connectivity service or an active network is missing.
        return manager?.activeNetworkInfo?.isConnected == true
    }

    private fun notify(state: TaskState) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(UPDATE_NOTIFICATION_ID, buildNotification(state))
    }

    private fun buildNotification(state: TaskState?): android.app.Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists is allowed, so this runs on every
            // notification update.
            manager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Progress is out of 100. Without a state the text is empty and the bar indeterminate.
        return notificationProvider(channelId)
            .setContentTitle(channelName)
            .setContentText(state?.name)
            .setOnlyAlertOnce(true)
            .setProgress(100, state?.progress ?: 0, state == null)
            .build()
    }

    override fun onDestroy() {
        destroyed = true
        currentTask?.takeIf { it.interruptOnDestroy }?.interrupt()
        // shutdown still lets queued runs start; they see the flag, skip their tasks and still
        // count down.
        worker.shutdown()
        super.onDestroy()
    }
}
