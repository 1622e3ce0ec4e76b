/*
 * Runs the GPX trip list screen. Repository loads are posted to mutableResultData as Lce values,
 * and that one source drives both the view state and the click handler. Each result is folded into
 * display flags and the trip list. Content results also turn on clicks. Clicks and the import tap
 * post one-shot effects, and a swipe deletes a trip and then reloads the list.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository

class GpxListViewModel(
    private val gpxTripRepository: GpxTripRepository,
    private val initialState: ListGpxViewState = ListGpxViewState()
) : CoroutineViewModel() {

    /**
     * Left empty because init already starts the first load.
     */
    override fun doStart() {}

    private val mutableViewStateData: MediatorLiveData<ListGpxViewState> = MediatorLiveData()
    val viewStateData: LiveData<ListGpxViewState> = mutableViewStateData

    private val mutableViewEffectData: MutableLiveData<LifecycledObject<ListGpxViewEffect>> = MutableLiveData()
    val viewEffectData: LiveData<LifecycledObject<ListGpxViewEffect>> = mutableViewEffectData

    /**
     * Single source of results that both the click mapping and the state fold observe, so each
     * load updates both together.
     */
    private val mutableResultData: MutableLiveData<Lce<FetchGpxListResult>> = MutableLiveData()

    /**
     * Null until a Content result arrives, and set back to null on Loading or Error, so
     * onGpxClicked ignores clicks during those times.
     */
    private var onGpxClickedLambda: ((Long) -> Unit)? = null

    init {
        mutableResultData.observeSkipNull(this) { mapResultToClickLambda(result = it) }
        // Each result is folded into the previous state, so fields a branch does not set, such as
        // gpxList, carry over.
        mutableViewStateData.scanMap(
            initialValue = ListGpxViewState(),
            source = mutableResultData,
            body = ::mapResultToViewState
        )
        // Runs once at construction, so the list is requested as soon as the view model exists.
        launch { loadAllTrips() }
    }

    suspend fun loadAllTrips() {
        // Loading is posted first, so progress shows and clicks stay off until the new list
        // arrives.
        mutableResultData.postValue(Lce.Loading())
        // The repository read runs on the IO dispatcher, and postValue allows the result to be
        // published from that thread.
        withContext(DispatcherProvider.IO){
            val trips = gpxTripRepository.getTrips()
            val result = FetchGpxListResult(trips)
            mutableResultData.postValue(Lce.Content(result))
        }
    }

    private fun mapResultToClickLambda(result: Lce<FetchGpxListResult>) {
        onGpxClickedLambda = if (result is Lce.Content) {
            { gpxId ->
                mutableViewEffectData.postEvent(
                    ListGpxViewEffect.ShowOnMap(
                        gpxId = gpxId
                    )
                )
            }
        } else null

    }

    /**
     * Builds the next state from the previous one, or from initialState when there is none. For
     * example, Content with zero trips sets showSuccess and showEmpty both to true with an empty
     * gpxList. A later Loading keeps that list and changes only the flags.
     */
    private fun mapResultToViewState(
        listGpxViewState: ListGpxViewState?,
        lce: Lce<FetchGpxListResult>
    ): ListGpxViewState {
        val priorState = listGpxViewState ?: initialState
        return when (lce) {
            is Lce.Loading -> {
                priorState.copy(
                    showProgress = true,
                    showError = false,
                    showSuccess = false,
                    showEmpty = false
                )
            }
            is Lce.Content -> {
                priorState.copy(
                    showProgress = false,
                    showError = false,
                    showSuccess = true,
                    showEmpty = lce.content.trips.isEmpty(),
                    gpxList = lce.content.trips
                )
            }
            is Lce.Error -> {
                priorState.copy(
                    showProgress = false,
                    showError = true,
                    showSuccess = false,
                    showEmpty = false
                )
            }
        }
    }

    /**
     * Returns null and does nothing while no list content is current.
     */
    fun onGpxClicked(gpxId: Long): Unit? = onGpxClickedLambda?.invoke(gpxId)

    /**
     * Deletes on IO and then reloads, so the list reflects the removal. The reload passes through
     * Loading again.
     */
    fun onSwiped(gpxId: Long) {
        launch(DispatcherProvider.IO){
            gpxTripRepository.removeTrip(gpxId)
            loadAllTrips()
        }
    }

    fun onGpxImportClicked() {
        mutableViewEffectData.postEvent(ListGpxViewEffect.OpenFileChooser)
    }
}
