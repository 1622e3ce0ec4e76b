/*
 * Drives the user place detail screen: loadById sends Loading and then one UserPlaceLoaded result
 * for each place the repository's observePlace flow emits, while hideUserPlace and showUserPlace
 * write a copy of the given place with its visible flag changed back through the repository.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlace
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository
import pl.dormeren.amistad.pttk.v2.StateModel

class UserPlaceDetailViewModel(
    private val userPlaceRepository: UserPlaceRepository
) : StateModel<UserPlaceState, UserPlaceResult, Any>(
    defaultState = UserPlaceState()
) {

    // Replacing the job cancels the previous place observation.
    private var observePlaceJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    fun loadById(id: Long) {
        // Assigning through the setter stops the previous observation, so after calling loadById
        // with a new id, results stop arriving for the old place.
        observePlaceJob = launch {
            sendResult(UserPlaceResult.Loading)
            userPlaceRepository.observePlace(id).collect {
                sendResult(UserPlaceResult.UserPlaceLoaded(it))
            }
        }
    }

    fun hideUserPlace(place: UserPlace) {
        launch {
            // No result is sent here, so the screen changes only through what observePlace emits.
            place.copy(visible = false).let {
                userPlaceRepository.update(it)
            }
        }
    }

    fun showUserPlace(place: UserPlace) {
        launch {
            place.copy(visible = true).let {
                userPlaceRepository.update(it)
            }
        }
    }


}
