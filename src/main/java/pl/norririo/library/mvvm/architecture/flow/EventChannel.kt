package pl.norririo.library.mvvm.architecture.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * One-off events: each event sent goes to exactly one collector, and events sent while nobody
 * collects wait in the buffer.
 */
class EventChannel<T> {
    private val channel = Channel<T>(Channel.BUFFERED)

    fun asFlow(): Flow<T> = channel.receiveAsFlow()

    suspend fun sendEvent(event: T) = channel.send(event)
}
