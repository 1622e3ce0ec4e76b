/*
 * Loads screenings together with their shows for a screen. A pushed VenueShowTimeSqlBuilder
 * selects the screenings, and a second query fetches their shows by id. The pairs reach the screen
 * as ListScreenModel states through venueShowTimeListModelEmitter.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.VenueShowTimeSqlBuilder
import pl.norririo.framework.repertoire_framework.repository.ShowRepository
import pl.norririo.framework.repertoire_framework.repository.VenueShowTimeRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The screenings a builder selects, each with its show, in the builder's order.
 */
abstract class AbstractShowsPerDayViewModel : TitledViewModel() {

    private val venueShowTimeRepository = VenueShowTimeRepository()
    private val showRepository = ShowRepository()

    /**
     * Both queries run on the io scheduler, and a new builder cancels the pending pair. A
     * screening whose show is not found is dropped: for example, times for shows 3 and 9 with only
     * show 3 found give one pair.
     */
    private val venueShowTimeListCreator = BiRxRelay<VenueShowTimeSqlBuilder, List<VenueWithShow>> { builders ->
        builders.switchMapSingle { builder ->
            venueShowTimeRepository.getAndConvertItems(builder.buildSql()).flatMap { times ->
                showRepository.getAndConvertItems(ShowSqlBuilder().withAll().filterById { FilterOption.IN(it, times.map { it.showId }) }.buildSql())
                    .map { shows -> times.mapNotNull { time -> shows.find { it.id == time.showId }?.let { VenueWithShow(time, it) } } }
            }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * Built on first access. It emits InProgress once, then Loaded for each load, and the first
     * error becomes Failure and ends the stream. replay(1) gives late subscribers the last state,
     * and the connection is kept in compositeDisposable.
     */
    val venueShowTimeListModelEmitter: Observable<out ListScreenModel<VenueWithShow>> by lazy {
        venueShowTimeListCreator.observable
            .map<ListScreenModel<VenueWithShow>> { ListScreenModel.Loaded(it) }
            .startWith(ListScreenModel.InProgress())
            .onErrorReturn { ListScreenModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    fun loadVenueShowTimeList(sqlBuilder: VenueShowTimeSqlBuilder) {
        venueShowTimeListCreator.pushToRelay(sqlBuilder)
    }
}
