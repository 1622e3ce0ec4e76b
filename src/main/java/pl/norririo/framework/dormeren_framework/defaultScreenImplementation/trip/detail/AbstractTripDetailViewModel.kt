/*
 * Holds the reactive state shared by the trip detail fragment and its map and content children:
 * full-screen state, panel state, panel offset and height, the last clicked marker item, and the
 * panel state to restore on the next start. The fragment writes to these and the children can
 * observe them.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.dormeren_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.dormeren_framework.entities.Trip
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.repository.ItemRepository

abstract class AbstractTripDetailViewModel<T : AbstractSimpleItem>(
    itemRepository: ItemRepository<Trip>,
    val subRepository: ItemRepository<T>
) : AbstractItemDetailViewModel<Trip>(itemRepository) {
    /**
     * Repeated states that isTheSame matches are dropped. The stream starts with CLOSE, connects
     * on the first subscriber, and replays the latest state to later ones. The connection is added
     * to compositeDisposable.
     */
    val fullScreenRelay: RxRelay<FullScreenState> =
        RxRelay<FullScreenState> {
            it.distinctUntilChanged { previous: FullScreenState, current: FullScreenState ->
                previous.isTheSame(current)
            }
                .startWith(FullScreenState.CLOSE)
                .replay(1)
                .autoConnect(1) { compositeDisposable.add(it) }
        }
    val slidingPanelRelay: RxRelay<SlidingUpPanelLayout.PanelState> =
        RxRelay<SlidingUpPanelLayout.PanelState>()
    private val onMarkerItemClickSubject: Subject<T> = BehaviorSubject.create()
    /**
     * The stream connects when it gets its first subscriber and replays the last clicked item to
     * subscribers that arrive later. Its connection is disposed through compositeDisposable.
     */
    val markerClickedEmitter: Observable<T> =
        onMarkerItemClickSubject.replay(1).autoConnect(1) { disposable ->
            compositeDisposable.add(disposable)
        }
    val panelOffsetSubject: Subject<Float> = BehaviorSubject.create()
    val panelHeightSubject: Subject<Float> = BehaviorSubject.create()
    /**
     * The fragment overwrites this whenever full-screen mode changes and reads it on every start.
     */
    var slidingPanelStartingState: SlidingUpPanelLayout.PanelState = SlidingUpPanelLayout.PanelState.ANCHORED

    fun publishClickedMarkerItem(simpleItem: T) {
        onMarkerItemClickSubject.onNext(simpleItem)
    }
}
