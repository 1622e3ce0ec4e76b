package pl.dormeren.amistad.pttk.v2

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.result.ViewResult

/**
 *
On the map there will be Widgets, like cloud markers and etc.
Each widget is consisted from Models and View layer that observes them. View layer just reads data from it's dependencies and sends events.
 */
abstract class Widget<State, Result : ViewResult<State>, Event : Any>(protected val widgetModel: StateModel<State, Result, Event>) {

    /**
    Widget communicate through their external events. There is no single event bus, but just flows to which anyone can listen.
     */
    val eventFlow: Flow<Event> = widgetModel.eventFlow

    /**
     * Starts to work the widget, ie. it starts to form visual elements and emit events.
     */
    fun startRendering(coroutineScope: LifecycleCoroutineScope) {
        // Identical or equivalent states in a row are skipped, so renderState runs only when
        // statesAreEquivalent returns false for the previous and new state.
        coroutineScope.launch {
            widgetModel.stateFlow
                .distinctUntilChanged { state, newState -> statesAreEquivalent(state, newState) }
                .collect { it.renderState() }
        }
        // Events are collected in a separate coroutine, so a long state collection never blocks
        // event handling and vice versa.
        coroutineScope.launch { widgetModel.eventFlow.collect { resolveEvent(it) } }
        // Subclass startup runs after both collectors are launched in the same scope.
        start(coroutineScope)
    }

    /**
     * Defaults to equality; override to skip renders for states that differ but look the same.
     */
    open fun statesAreEquivalent(state: State, newState: State): Boolean {
        return state == newState
    }

    open fun start(coroutineScope: LifecycleCoroutineScope) {
    }

    /**
     * Renders the widget view based on state model.
     */
    abstract suspend fun State.renderState()

    /**
     * Resolves widget event - eg. on canvas view there can be a touch event, we need to map it to the element.
     */
    open suspend fun resolveEvent(event: Event) {
    }
}
