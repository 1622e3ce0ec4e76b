/*
 * Keeps one selected trip drawn on the map as a tile overlay, driven by the view model's streams.
 * Once startObserving is called, a successful trip detail clears the previous selection and
 * requests that trip's segments. Each loaded segment list then becomes a RouterTileProvider tile
 * stored under the SELECTED key. selectWithLoader skips those streams: it loads the trip and its
 * segments off the main thread and draws them directly. The selector registers itself with the
 * owner's lifecycle, disposes its subscriptions on destroy, and clears the selection on back
 * press.
 */
package pl.norririo.framework.dormeren_framework.mapHelpers.selectors

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.gms.maps.model.TileOverlayOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core.base.OnBackPressedListener
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.router.tile.RouterTileProvider
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractMapViewModel
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.mapHelpers.TileController
import pl.norririo.library.state.ResponseModel
import pl.norririo.dormeren.extensions_rx.subscribeOrThrow

open class TripSelector<T : AbstractSimpleItem, P : AbstractSimpleItem>(
  private val viewModel: AbstractMapViewModel<T, P>,
  lifecycleOwner: LifecycleOwner,
  private val tileController: TileController,
  private val mapView: ControlledMapView,
    var routerStylist: RouterStylist

) : LifecycleObserver, OnBackPressedListener {

    /**
     * Registering at construction means release runs on the owner's ON_DESTROY without the caller
     * wiring it up.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private var tripDisposable: Disposable? = null
    private var segmentDisposable: Disposable? = null
    private var loaderDisposable: Disposable? = null

    /**
     * Nothing from the streams reaches the map until this is called. Calling it again does not add
     * handlers, because each observe method subscribes only when its disposable is null or already
     * disposed.
     */
    fun startObserving() {
        observeTripDetail()
        observeTripSegments()
    }

    open suspend fun selectWithLoader(loader: TripSelectorLoader<T>) {
        coroutineScope {
            // Segments and then the trip are loaded one after the other on the IO dispatcher. The
            // POI list is awaited but its result is dropped, and drawing resumes on the caller's
            // context.
            val selected = withContext(DispatcherProvider.IO) {
                val routes = loader.loadSegments()
                val trip = loader.loadTrip()

                loader.loadPois()
                trip to routes
            }

            selectTrip(selected.first, selected.second)
        }
    }

    /**
     * Removes the previous cloud and selected tile so that only one trip stays drawn. The trip
     * detail stream also calls this before it asks for new segments.
     */
    protected open fun onSelectedTripLoaded(trip: T) {
        mapView.removeLastCloud()
        removeSelectedTile()
    }

    /**
     * Styles the overlay with routerStylist as it is at the time of the call, so assigning a new
     * stylist only affects later selections.
     */
    protected open fun onSelectedTripSegmentsLoaded(segments: List<MapSegment>) {
        val tileProvider = RouterTileProvider(
            segments,
            routerStylist
        )
        val overlayOptions = TileOverlayOptions().tileProvider(tileProvider)
        tileController.addTile(overlayOptions, TileController.SELECTED)
    }

    open suspend fun selectTrip(id: Int) {
        viewModel.putListScreenModel(ListScreenModel.InProgress())
        viewModel.loadTripById(id)
    }

    open suspend fun selectTrip(trip: T, segments: List<MapSegment>) {
        onSelectedTripLoaded(trip)
        onSelectedTripSegmentsLoaded(segments)
    }

    /**
     * Only emits a Success into the view model's trip detail subject; this method draws nothing
     * itself.
     */
    open suspend fun selectTrip(trip: T) {
        viewModel.tripDetailSubject.onNext(ResponseModel.Success(trip))
    }

    /**
     * Returns the result of removing the SELECTED tile, which onBackPressed hands back as whether
     * the press was handled.
     */
    open fun unselectLastTrip(): Boolean {
        viewModel.tripDetailSubject.onNext(ResponseModel.InProgress())
        mapView.removeLastCloud()
        return removeSelectedTile()
    }

    /**
     * Marks the segment state InProgress before removing the tile.
     */
    private fun removeSelectedTile(): Boolean {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        return tileController.removeTile(TileController.SELECTED)
    }

    private fun loadSegmentsByTripId(itemId: Int) {
        viewModel.segmentRepository.segmentSubject.onNext(ListScreenModel.InProgress())
        viewModel.loadSegmentsByTripId(itemId)
    }

    private fun observeTripDetail() {
        // States other than Success are ignored, so errors or progress leave the current selection
        // drawn.
        if (tripDisposable == null || tripDisposable?.isDisposed == true) {
            tripDisposable = viewModel.tripDetailRelay.observable
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe { model ->
                  when (model) {
                      is ResponseModel.Success -> {
                          onSelectedTripLoaded(model.data)
                          loadSegmentsByTripId(model.data.id)
                      }
                  }
              }
        }
    }


    private fun observeTripSegments() {
        if (segmentDisposable == null || segmentDisposable?.isDisposed == true) {
            segmentDisposable = viewModel.segmentEmitter
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOrThrow {
                  // Only Loaded lists are drawn; other states leave the map unchanged.
                  when (it) {
                      is ListScreenModel.Loaded -> onSelectedTripSegmentsLoaded(it.data)
                  }
              }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        tripDisposable?.dispose()
        segmentDisposable?.dispose()
        loaderDisposable?.dispose()
    }

    override fun onBackPressed(): Boolean {
        return unselectLastTrip()
    }
}
