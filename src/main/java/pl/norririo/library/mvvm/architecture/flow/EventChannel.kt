package pl.norririo.library.mvvm.architecture.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * One-off events, told to every collector listening when they are sent (a Widget resolves its own
 * events while others listen to its eventFlow); events sent while nobody collects are dropped.
 */
class EventChannel<T> {
    private val flow = MutableSharedFlow<T>(extraBufferCapacity = 64)

    fun asFlow(): Flow<T> = flow.asSharedFlow()

    suspend fun sendEvent(event: T) = flow.emit(event)
}
