package pl.norririo.framework.core_dormeren_framework.state

import pl.norririo.library.state.ResponseState

/**
 * What a list screen shows: progress, the loaded items, or the failure.
 */
sealed class ListScreenModel<out T> {

    class InProgress<out T> : ListScreenModel<T>()

    class Loaded<out T>(val data: List<T>) : ListScreenModel<T>()

    class Failure<out T>(val throwable: Throwable) : ListScreenModel<T>()

    fun toState(): ResponseState = when (this) {
        is InProgress -> ResponseState.LOADING
        is Loaded -> ResponseState.SUCCESS
        is Failure -> ResponseState.FAILURE(throwable.message ?: throwable.toString())
    }
}
