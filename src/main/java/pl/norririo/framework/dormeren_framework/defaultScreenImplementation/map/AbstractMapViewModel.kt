package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.filterAndSort.RouterSegmentFilterer
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

/**
 * The data of a map screen: trips ([itemRepository]), POIs ([poiRepository]), the selected trip
 * (loaded through [tripRepository] with [baseTripSqlBuilder]) and its route segments, and the item
 * the map should zoom to.
 */
abstract class AbstractMapViewModel<T : AbstractSimpleItem, P : AbstractSimpleItem>(
    val itemRepository: ItemRepository<T>,
    val poiRepository: ItemRepository<P>,
    val tripRepository: ItemRepository<T>
) : TitledViewModel() {

    abstract val baseTripSqlBuilder: ItemSqlBuilder

    val segmentRepository = RouteSegmentRepository()

    val segmentFilterer = RouterSegmentFilterer()

    /**
     * The selected trip; InProgress means none.
     */
    val tripDetailRelay = RxRelay<ResponseModel<T>>()

    /**
     * Feeds tripDetailRelay.
     */
    val tripDetailSubject: Subject<ResponseModel<T>>
        get() = tripDetailRelay.subject

    /**
     * The segments of the selected trip.
     */
    val segmentEmitter: Observable<out ListScreenModel<MapSegment>>
        get() = segmentRepository.segmentSubject

    val itemToZoomRelay = RxRelay<P>()

    /**
     * Loads the trip with [id] and makes it the selected one.
     */
    fun loadTripById(id: Int) {
        val builder = baseTripSqlBuilder.copyTo(ItemSqlBuilder()) as ItemSqlBuilder
        tripRepository.loadItems(builder.filterById { FilterOption.EQ(it, id) })
            .subscribe({ trips -> trips.firstOrNull()?.let { tripDetailSubject.onNext(ResponseModel.Success(it)) } },
                { tripDetailSubject.onNext(ResponseModel.Failure(it)) })
            .addTo(compositeDisposable)
    }

    /**
     * Loads the route segments of the trip with [tripId] into segmentEmitter.
     */
    fun loadSegmentsByTripId(tripId: Int) {
        segmentRepository.loadSegmentsByTripId(listOf(tripId))
            .subscribe { segmentRepository.segmentSubject.onNext(it) }
            .addTo(compositeDisposable)
    }

    fun putListScreenModel(listScreenModel: ListScreenModel<out T>) {
        itemRepository.putListScreenModel(listScreenModel)
    }
}
