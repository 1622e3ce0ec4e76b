/*
 * Loads every router segment on the IO dispatcher and merges that result, along with camera-idle
 * points, into one map view state. Both paths write an Lce into mutableResultData, and the init
 * block folds each value into the previous state through mapResultToViewState. Because of that
 * fold, loaded trails and the camera position survive each other's updates.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_dormeren_framework.router.base.ControlledRouter
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel

class WrongSignMapViewModel(
    val controlledRouter: ControlledRouter,
    val drawIngredientProvider: DrawIngredientProvider
) :
    CoroutineViewModel() {
    override fun doStart() {

    }

    private val mutableViewStateData = MediatorLiveData<WrongSignMapViewState>()
    /**
     * This is the single input of the state fold: a value written here is merged into the current
     * view state rather than shown as it is.
     */
    internal val mutableResultData = MediatorLiveData<Lce<out WrongSignResult>>()
    val viewStateData: LiveData<WrongSignMapViewState> get() = mutableViewStateData

    /**
     * Kept apart from the view state so the last idle point can be read directly; within this
     * class only onMapIdle writes it.
     */
    var lastMapPosition: LatLngAlt? = null

    init {
        mutableViewStateData.scanMap(
            initialValue = WrongSignMapViewState(showProgress = true),
            mutableResultData,
            ::mapResultToViewState
        )
        // Runs after both LiveData fields and the scanMap link exist, so the Loading it posts
        // reaches the view state.
        loadTrails()
    }

    private fun loadTrails() {
        mutableResultData.postValue(Lce.Loading())
        controlledRouter.post { router ->
            launch(context = DispatcherProvider.IO) {
                val navigation = drawIngredientProvider.getIngredientForAllSegments(router)
                val stylist = RouterStylist.PredefinedStylist(navigation.segmentStyleMap)
                val content = WrongSignResult.SegmentsWithStylist(
                    segments = navigation.segments,
                    stylist = stylist
                )
                mutableResultData.postValue(Lce.Content(content))
            }
        }
    }

    fun mapResultToViewState(
        lastState: WrongSignMapViewState,
        lce: Lce<out WrongSignResult>
    ): WrongSignMapViewState {
        // Each branch leaves exactly one flag true and keeps mapPosition and drawIngredient from
        // lastState; for example, a Loading that arrives after trails were drawn still shows them,
        // with only the progress flag on.
        return when (lce) {
            is Lce.Loading -> lastState.copy(showProgress = true, showSuccess = false, showError = false)
            is Lce.Error -> lastState.copy(showProgress = false, showSuccess = false, showError = true)
            is Lce.Content -> mapContentToViewState(lce.content, lastState)
        }
    }

    private fun mapContentToViewState(
        content: WrongSignResult,
        lastState: WrongSignMapViewState
    ): WrongSignMapViewState {
        // A map point changes only mapPosition and loaded trails change only drawIngredient, so
        // neither result erases the other.
        return when (content) {
            is WrongSignResult.NewMapPoint -> lastState.copy(
                showProgress = false,
                showSuccess = true,
                showError = false,
                mapPosition = content.idlePoint
            )
            is WrongSignResult.SegmentsWithStylist -> lastState.copy(
                showProgress = false,
                showSuccess = true,
                showError = false,
                drawIngredient = WrongSignTrailDrawIngredient(
                    segments = content.segments,
                    stylist = content.stylist
                )
            )
        }
    }

    fun onMapIdle(idlePoint: LatLngAlt) {
        val point = WrongSignResult.NewMapPoint(idlePoint)
        lastMapPosition = idlePoint
        // Set at once (camera idle comes on the main thread): a posted value would replace the trails still pending.
        mutableResultData.value = Lce.Content(point)
    }

}
