/*
 * Submits form data with an optional map point and turns the outcome into screen state and one-off
 * messages. sendRequest launches a coroutine that posts Loading, calls the networking layer, then
 * posts a Content or Error result into mutableResultData. In init, scanMap is given a default
 * WrongSignFormViewState, that result source and mapResultToViewState as the reducer that builds
 * each new view state. Success and general failure also post a message to viewEffectData.
 * Field-level form errors post no message and reach the view only through the state.
 */
package pl.dormeren.amistad.pttk.wrongSign.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.launch

import pl.norririo.framework.core.forms.FormRequestErrors
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.library.mvvm.architecture.viewModel.CoroutineViewModel
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.wrongSign.network.WrongSignNetworking
import pl.dormeren.amistad.pttk.wrongSign.network.WrongSignResponse

class WrongSignFormViewModel(
    val networking: WrongSignNetworking
) : CoroutineViewModel() {


    /**
     * Mediator so it can observe mutableResultData; the shown code never sets it directly, only
     * through the scanMap in init.
     */
    private val mutableViewStateData = MediatorLiveData<WrongSignFormViewState>()
    private val mutableViewEffectData = MutableLiveData<LifecycledObject<WrongSignFormViewEffect>>()
    /**
     * Kept private: the view never sees raw results, only the state derived from them.
     */
    private val mutableResultData = MutableLiveData<Lce<WrongSignFormResult>>()

    val viewStateData: LiveData<WrongSignFormViewState> = mutableViewStateData
    val viewEffectData: LiveData<LifecycledObject<WrongSignFormViewEffect>> = mutableViewEffectData

    init {
        mutableViewStateData.scanMap(
            WrongSignFormViewState(),
            mutableResultData,
            ::mapResultToViewState
        )
    }

    fun mapResultToViewState(
        lastState: WrongSignFormViewState,
        lce: Lce<WrongSignFormResult>
    ): WrongSignFormViewState {
        // Loading and Error both replace earlier field errors with an empty set, so stale messages
        // vanish when a new attempt starts or fails; e.g. state (false, {name}) plus Loading gives
        // (true, empty).
        return when (lce) {
            is Lce.Loading -> lastState.copy(showProgress = true, errors = FormRequestErrors())
            is Lce.Error -> lastState.copy(showProgress = false, errors = FormRequestErrors())
            is Lce.Content -> mapContentToViewState(lce.content, lastState)
        }
    }

    private fun mapContentToViewState(
        content: WrongSignFormResult,
        lastState: WrongSignFormViewState
    ): WrongSignFormViewState {
        return when (content) {
            // Success also clears errors to an empty FormRequestErrors, not null as in the initial
            // state.
            WrongSignFormResult.Success -> lastState.copy(showProgress = false, errors = FormRequestErrors())
            is WrongSignFormResult.FormError -> lastState.copy(showProgress = false, errors = content.formErrors)
        }
    }

    /**
     * No start-up work here; all activity begins with sendRequest.
     */
    override fun doStart() {
    }

    fun sendRequest(requestMap: Map<String, Any>, mapPoint: LatLngAlt?) {

        launch {

            // postValue rather than setValue lets this post from whichever thread the coroutine
            // runs on.
            mutableResultData.postValue(Lce.Loading())
            val response = networking.sendNetworkRequest(requestMap, mapPoint)


            when (response) {
                // Content hides progress and clears errors, and the thank-you text is sent
                // separately as an effect.
                WrongSignResponse.Success -> {
                    mutableResultData.postValue(Lce.Content(WrongSignFormResult.Success))
                    val effect =
                        WrongSignFormViewEffect.ShowSuccess(getString(R.string.thank_you_for_reporting))
                    mutableViewEffectData.postEvent(effect)

                }

                //bad form data
                is WrongSignResponse.FormErrors -> {
                    val e = (WrongSignFormResult.FormError(response.formErrors))
                    mutableResultData.postValue(Lce.Content(e))
                }

                // request failed for reasons other than form data
                is WrongSignResponse.Failure -> {
                    // The mapper ignores the failure carried in Lce.Error and only hides progress;
                    // the user learns of it from the generic error effect.
                    mutableResultData.postValue(Lce.Error(response.requestFailure))
                    val e = WrongSignFormViewEffect.ShowError(getString(R.string.error_occurred))
                    mutableViewEffectData.postEvent(e)
                }
            }
        }
    }

    /**
     * Strings come from the application object, so the view model holds no Context.
     */
    private fun getString(id: Int): String = BaseDormerenApplication.getString(id)
}
