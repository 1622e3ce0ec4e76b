package pl.norririo.framework.core_dormeren_framework.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState

/**
 * Shows layoutId, runs initStartTasks and, once the start-up service reported through
 * TaskEmitter.BackgroundTaskEmitter has run its tasks (or stopped on an error), calls onFinished
 * with the launch extras (an empty bundle when there are none).
 */
abstract class AbstractSplashActivity : AppCompatActivity() {

    abstract val layoutId: Int

    abstract suspend fun initStartTasks(bundle: Bundle?)

    abstract fun onFinished(extras: Bundle?)

    /**
     * Called each time the application comes to the foreground while this screen exists.
     */
    abstract fun onEnterForeground()

    private val foregroundObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) onEnterForeground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)

        // A launcher intent has no extras; the start tasks get an empty bundle then.
        val extras = intent.extras ?: Bundle()
        lifecycleScope.launch {
            val tasksDone = CompletableDeferred<Unit>()
            // Subscribed before the service is started, so its whole run is seen.
            val subscription = TaskEmitter.BackgroundTaskEmitter.observeServiceState
                .skipWhile { it !is TaskServiceState.WORKING }
                .filter { it !is TaskServiceState.WORKING }
                .firstElement()
                .subscribe { tasksDone.complete(Unit) }
            try {
                initStartTasks(extras)
                tasksDone.await()
            } finally {
                subscription.dispose()
            }
            onFinished(extras)
        }
    }

    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(foregroundObserver)
        super.onDestroy()
    }
}
