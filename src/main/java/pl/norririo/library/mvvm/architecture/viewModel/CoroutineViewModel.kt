package pl.norririo.library.mvvm.architecture.viewModel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import kotlin.coroutines.CoroutineContext

/**
 * A ViewModel that is its own coroutine scope (main dispatcher) and lifecycle owner: it counts as
 * started while alive, so LiveData it observes with itself as owner delivers until it is cleared,
 * and clearing it cancels its coroutines.
 */
abstract class CoroutineViewModel : ViewModel(), CoroutineScope, LifecycleOwner {

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = DispatcherProvider.main + job

    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this).apply {
        currentState = Lifecycle.State.STARTED
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Runs once on the main thread right after construction, so subclass properties are set by then.
     */
    abstract fun doStart()

    init {
        launch { doStart() }
    }

    override fun onCleared() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        cancel()
        super.onCleared()
    }
}
