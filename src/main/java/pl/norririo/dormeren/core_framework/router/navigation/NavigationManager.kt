/*
 * Turns a location stream into navigation messages and plays the sound clips those messages carry,
 * one at a time. Clip resource ids wait in a queue, and each COMPLETED event from the player
 * starts the next one. stopNavigation ends the player subscription, and from then on location
 * items are dropped.
 */
package pl.norririo.dormeren.core_framework.router.navigation

import android.content.Context

import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.LinkedList

import pl.norririo.framework.core_dormeren_framework.extensions.toLatLngAlt
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationState
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow

class NavigationManager(private val context: Context) {

    private val queue = LinkedList<Int>()
    private val mediaPlayer: SimpleMediaManager by lazy { MediaManagerFactory.getMediaManager(context) }
    // One navigation's clip chain at a time: a new start or a stop ends the earlier one.
    private var mediaDisposable: Disposable? = null
    var state: NavigationManagerState = NavigationManagerState.NORMAL
        private set

    val isNavigating: Boolean
        get() = state == NavigationManagerState.NAVIGATING

    fun startNavigation(
        navigation: Navigation,
        locationEmitter: Observable<LocationState>
    ): Observable<NavigationMessage> {
        state = NavigationManagerState.NAVIGATING
        mediaDisposable?.dispose()
        mediaDisposable = mediaPlayer.mediaInfoObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOrThrow {
                if (it.state == MediaState.COMPLETED) {
                    startFirstFromQueue()
                }
            }
        // Nothing runs until the caller subscribes. Location items are handled on the main thread.
        return locationEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .filter { state == NavigationManagerState.NAVIGATING }
            .map {
                when (it) {
                    is LocationState.Success -> navigation.updatePosition(it.location.toLatLngAlt())
                    else -> NavigationMessage.createDefault(NavigationState.WAITING_FOR_LOCATION)
                }

            }.doOnNext {
                updateNavigation(it)
            }
    }

    private fun startFirstFromQueue() {
        queue.poll()?.let {
            mediaPlayer.loadResourceMusic(it)
            mediaPlayer.start()
        }
    }

    fun stopNavigation() {
        state = NavigationManagerState.NORMAL
        mediaDisposable?.dispose()
    }

    private fun updateNavigation(message: NavigationMessage) {
        // Checked before appending. For example, with an empty queue and sounds holding [a, b] and
        // [c], the queue becomes a, b, c, and a starts if the player is not RUNNING. b and c then
        // follow on later COMPLETED events.
        val playMusicImmediately = queue.isEmpty()
        message.sounds.forEach {
            if (it.resourcesList.isNotEmpty()) {
                queue.addAll(it.resourcesList)
            }
        }
        // blockingFirst waits for the player's first media event to read its current state.
        if (playMusicImmediately && mediaPlayer.mediaInfoObservable.blockingFirst().state != MediaState.RUNNING) {
            startFirstFromQueue()
        }
    }

    enum class NavigationManagerState { NORMAL, NAVIGATING }

}
