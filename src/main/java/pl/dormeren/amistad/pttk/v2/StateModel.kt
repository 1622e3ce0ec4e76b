/*
 * Turns each result into view state. One collector, launched at construction, takes results from
 * resultChannel, builds the next state from the current stateFlow value, emits it and then calls
 * newResult. Events go separately through an EventChannel exposed as eventFlow. emitResult and
 * emitEvent return at once, while sendResult and sendEvent suspend the caller.
 */
package pl.dormeren.amistad.pttk.v2

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import pl.norririo.library.mvvm.architecture.flow.EventChannel
import pl.norririo.library.mvvm.architecture.result.ViewResult

abstract class StateModel<State, Result : ViewResult<State>, Event : Any>(defaultState: State) : Model() {

    protected val mutableStateFlow: MutableStateFlow<State> = MutableStateFlow(defaultState)
    val stateFlow: StateFlow<State> = mutableStateFlow
    protected val mutableEventChannel = EventChannel<Event>()
    val eventFlow: Flow<Event> = mutableEventChannel.asFlow()

    /**
     * A default Channel has no buffer, so each send waits until the collector takes the result.
     */
    protected val resultChannel = Channel<Result>()

    init {
        launch {
            resultChannel.consumeAsFlow().collect { result ->
                //Default result handling
                //Generates new ViewState and emits it to stateFlow
                val viewState = result.toViewState(stateFlow.value)
                // Emitting before newResult lets overrides read the updated stateFlow.value.
                mutableStateFlow.emit(viewState)

                //Override with additional or overriding result handling
                newResult(result)

            }
        }
    }

    protected open fun newResult(result: Result) {}

    protected fun emitResult(result: Result) {
        launch { resultChannel.send(result) }
    }

    protected fun emitEvent(event: Event) {
        launch { mutableEventChannel.sendEvent(event) }
    }

    /**
     * Suspends until the single collector receives this result.
     */
    suspend fun sendResult(result: Result) {
        resultChannel.send(result)
    }

    protected suspend fun sendEvent(event: Event) {
        mutableEventChannel.sendEvent(event)
    }

}
