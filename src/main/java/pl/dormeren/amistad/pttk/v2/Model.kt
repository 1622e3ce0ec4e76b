package pl.dormeren.amistad.pttk.v2

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider

/**
 * A ViewModel whose coroutines run on the main thread unless [launch] is given another context.
 * Clearing it cancels them; forceClear does the same for a model that no ViewModelStore owns.
 */
abstract class Model : ViewModel() {

    private val scope = CoroutineScope(DispatcherProvider.main + SupervisorJob())

    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context, block = block)

    fun forceClear() {
        onCleared()
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
