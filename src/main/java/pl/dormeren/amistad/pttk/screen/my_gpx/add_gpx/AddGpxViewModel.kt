/*
 * Imports a GPX stream as a saved trip and shows the progress as screen state. parseGpx posts
 * Loading, then parses segments on a background dispatcher, converts and stores them, and posts
 * Content with the trip id or Error. Each posted result is used in two ways: it is folded into
 * AddGpxViewState, and it decides whether the map and list click actions exist. As a result, the
 * buttons act only after a successful save.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import java.io.InputStream

import kotlinx.coroutines.launch

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.gpx.BaseGpxParser
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.error.RequestFailure
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.observe
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.GpxDataConverter
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository
import pl.dormeren.amistad.pttk.userrepository.gpx.entity.GpxTripWithSegments

class AddGpxViewModel(
    private val gpxTripRepository: GpxTripRepository,
    private val gpxParser: BaseGpxParser<GpxSegment, RoutePoint>,
    private val converter: GpxDataConverter,
    private val initialState: AddGpxViewState = AddGpxViewState()
) : CoroutineViewModel() {

    /**
     * Set only by mapResultToClickLambda while the last result is Content; at all other times it
     * is null, so onListButtonClicked does nothing.
     */
    private var onListClickedLambda: (() -> Unit)? = null

    private var onMapClickedLambda: (() -> Unit)? = null

    /**
     * Fed only from mutableResultData through scanMap in init; no code here posts to it directly.
     */
    private val mutableViewStateData: MediatorLiveData<AddGpxViewState> = MediatorLiveData()

    private val mutableViewEffectData: MutableLiveData<LifecycledObject<AddGpxViewEffect>> = MutableLiveData()

    private val mutableResultData: MutableLiveData<Lce<ConvertGpxResult>> = MutableLiveData()
    val resultData: LiveData<Lce<ConvertGpxResult>> = mutableResultData

    val viewStateData: LiveData<AddGpxViewState> = mutableViewStateData

    val viewEffectData: LiveData<LifecycledObject<AddGpxViewEffect>> = mutableViewEffectData

    init {
        // Observing the results keeps the click lambdas matched to the latest Lce, and scanMap
        // reuses the same source to fold each result into the previous state, starting from
        // initialState.
        mutableResultData
            .observe(this, this::mapResultToClickLambda)
        mutableViewStateData
            .scanMap(initialState, source = mutableResultData, body = this::mapResultToViewState)
    }

    /**
     * Loading only turns on showProgress, so flags and errorMessage from an earlier result stay
     * until the next Content or Error. Example: Error followed by Loading gives showProgress =
     * true and showError = true.
     */
    private fun mapResultToViewState(lastState: AddGpxViewState, result: Lce<ConvertGpxResult>) = when (result) {
        is Lce.Content -> lastState.copy(
            showProgress = false,
            showError = false,
            showSuccess = true
        )
        is Lce.Error -> lastState.copy(
            showProgress = false,
            showError = true,
            errorMessage = result.message
        )
        is Lce.Loading -> lastState.copy(
            showProgress = true
        )
    }

    private fun mapResultToClickLambda(result: Lce<ConvertGpxResult>) {
        when (result) {
            is Lce.Loading -> {
                onListClickedLambda = null
                onMapClickedLambda = null
            }
            is Lce.Content -> {
                // The trip id is captured here, so a map click posts the trip saved by this
                // particular result.
                val content: ConvertGpxResult = result.content
                onMapClickedLambda = {
                    mutableViewEffectData.postEvent(
                        AddGpxViewEffect.ShowOnMap(
                            gpxTripId = content.gpxTripId
                        )
                    )
                }
                onListClickedLambda = {
                    mutableViewEffectData.postEvent(AddGpxViewEffect.GoToList)
                }
            }
            is Lce.Error -> {
                onListClickedLambda = null
                onMapClickedLambda = null
            }
        }
    }

    fun parseGpx(fileName: String, inputStream: InputStream?, segmentId: Int) {
        // Posted before launch so progress shows at once; postValue lets this be called from any
        // thread.
        mutableResultData.postValue(Lce.Loading())
        launch(DispatcherProvider.default) {
            try {
                // A null inputStream throws at the !! and ends up as Lce.Error through the catch
                // below.
                val result = gpxParser.parseSegments(
                    inputStream = inputStream!!,
                    segmentId = segmentId
                )
                // An empty segment list is reported as an error, and nothing is saved.
                if (result.isNotEmpty()) {
                    val tripId = saveGpxToDatabase(fileName, result)
                    mutableResultData.postValue(Lce.Content(ConvertGpxResult(tripId)))
                } else {
                    mutableResultData.postValue(Lce.Error(error = RequestFailure(IllegalStateException()),
                            message = BaseDormerenApplication.stringProvider(R.string.error_converting_gpx_file)))
                }
            } catch (e: Throwable) {
                // Any failure in parsing, converting or saving gets the same user message, and the
                // cause is kept in RequestFailure.
                mutableResultData.postValue(Lce.Error(error = RequestFailure(e), message = BaseDormerenApplication.stringProvider(R.string.error_converting_gpx_file)))
            }
        }
    }

    /**
     * Runs on the default dispatcher inside parseGpx; the id returned by saveTrip becomes
     * ConvertGpxResult.gpxTripId.
     */
    private fun saveGpxToDatabase(fileName: String, result: List<GpxSegment>): Long {
        val trip: GpxTripWithSegments = converter.convert(fileName, result)
        return gpxTripRepository.saveTrip(trip)
    }

    /**
     * Does nothing until a Content result arrives, and again after any later Loading or Error.
     */
    fun onMapButtonClicked() {
        onMapClickedLambda?.invoke()
    }

    fun onListButtonClicked() {
        onListClickedLambda?.invoke()
    }

    override fun doStart() {
    }

}
