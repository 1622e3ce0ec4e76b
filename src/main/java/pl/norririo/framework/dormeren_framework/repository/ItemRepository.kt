package pl.norririo.framework.dormeren_framework.repository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Content items converted with [converter]. Lists for screens go through [builderRelay]: each
 * pushed builder (with whether to clear its filters once its query is built) is queried, and
 * [listCreator] emits InProgress and then the loaded list or the failure; a newer builder cancels
 * an older query. [putListScreenModel] (or a push to [customListRelay]) emits a model of the caller's own.
 */
class ItemRepository<T : AbstractSimpleItem>(converter: Converter<T>) : Repository<T>(converter, DormerenDatabaseManager) {

    val mainRepository = MainRepository

    val builderRelay = RxRelay<Pair<ItemSqlBuilder, Boolean>>()

    private val screenModels = PublishSubject.create<ListScreenModel<T>>()

    val listCreator: Observable<ListScreenModel<T>> = builderRelay.observable
        .map { (builder, clear) -> builder.buildSql().also { if (clear) builder.clearFilters() } }
        .switchMap { rawSql ->
            getAndConvertItems(rawSql)
                .subscribeOn(Schedulers.io())
                .toObservable()
                .map<ListScreenModel<T>> { ListScreenModel.Loaded(it) }
                .onErrorReturn { ListScreenModel.Failure(it) }
                .startWith(ListScreenModel.InProgress())
        }
        .mergeWith(screenModels)

    val customListRelay = RxRelay<ListScreenModel<out T>>().also { relay -> relay.observable.subscribe { putListScreenModel(it) } }

    fun putListScreenModel(listScreenModel: ListScreenModel<out T>) {
        @Suppress("UNCHECKED_CAST")
        screenModels.onNext(listScreenModel as ListScreenModel<T>)
    }

    fun loadItems(sqlBuilder: ItemSqlBuilder): Observable<List<T>> =
        getAndConvertItems(sqlBuilder.buildSql()).subscribeOn(Schedulers.io()).toObservable()
}
