/*
 * Loads one item by SQL query and exposes it as a shared stream of InProgress, Success or Failure
 * states. Any loadItem overload pushes a query into a BehaviorSubject. The emitter skips repeated
 * queries, fetches the item, zips in its multimedia and categories, and publishes its name as the
 * title. The stream replays its last state and connects on the first subscriber. onDatabaseChange
 * pushes the last query again to reload, and onCleared completes the subject.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.view_model.TitledViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractItemDetailViewModel<T : AbstractItem>(
    val itemRepository: ItemRepository<T>,
) : TitledViewModel() {

    private val itemSubject: Subject<RawSql> = BehaviorSubject.create()

    /**
     * onErrorReturn turns any error into a single Failure and then completes, so later queries no
     * longer reach this emitter; replay(1) hands that Failure to late subscribers.
     */
    val itemEmitter: Observable<out ResponseModel<T>> = itemSubject
        .subscribeOn(Schedulers.computation())
        .distinctUntilChanged()
        .flatMapSingle { rawSql ->
            itemRepository.getAndConvertItem(rawSql)
        }.flatMap { item ->
            loadMultimedias(item.id)
                .zipWith(loadCategories(item.id))
                .flatMapObservable { (multimedias, categories) ->
                    item.multimediaList = multimedias
                    // The fetched item is changed in place, then emitted again as a single-value
                    // Observable.
                    item.categories = categories
                    Observable.just(item)
                }
        }.doOnNext {
            // The title is published before the id check below, so it is set even for an item with
            // id 0. That item then maps to Failure without ending the stream.
            publishTitle(it.name)
        }.map { item ->
            if (item.id == 0) ResponseModel.Failure(Throwable("Obiekt nie istnieje"))
            else ResponseModel.Success(item)
        }.startWith(ResponseModel.InProgress())
        .onErrorReturn { throwable -> ResponseModel.Failure(throwable) }
        .replay(1)
        .autoConnect(1) {
            // The connection is added to compositeDisposable together with the view model's other
            // subscriptions.
            compositeDisposable.add(it)
        }

    /**
     * Subclasses supply this builder, which loadMultimedias narrows to the given item id.
     */
    abstract val multimediaSqlBuilder: MultimediaSqlBuilder

    override fun onDatabaseChange() {
        super.onDatabaseChange()

        // Pushes the last query back in, as a new RawSql that distinctUntilChanged lets through, so
        // the item reloads. If no query has been pushed yet, this waits for the first one.
        itemSubject.take(1)
            .subscribe(
                { itemSubject.onNext(RawSql(it.sql, it.args)) },
                {}
            ).addTo(compositeDisposable)
    }

    fun loadItem(rawSql: RawSql): Observable<out ResponseModel<T>> {
        // Subscribing after the push still yields the result, because the subject keeps its latest
        // query and the emitter replays its latest state.
        itemSubject.onNext(rawSql)
        return itemEmitter
    }

    fun loadItem(sqlBuilder: SqlBuilder): Observable<out ResponseModel<T>> {
        // The query is pushed whenever the callback runs, which may be after the emitter is
        // returned, so a subscriber can see InProgress first.
        sqlBuilder.buildSqlAsync {
            itemSubject.onNext(it)
        }
        return itemEmitter
    }

    fun loadItem(itemId: Int): Observable<out ResponseModel<T>> {
        return loadItem(
            createSqlById(itemId)
        )
    }

    fun loadMultimedias(itemId: Int): Single<List<Multimedia>> {
        val sql = multimediaSqlBuilder.withType()
            .filterByItemId { FilterOption.EQ(it, itemId) }
            .buildSql(false)
        return itemRepository.mainRepository.multimediaRepository.getAndConvertItems(sql)
    }

    fun loadCategories(itemId: Int): Single<List<ItemCategory>> {
        return itemRepository.mainRepository.categoryRepository.loadByItemId(itemId)
    }

    /**
     * Open so subclasses can change the lookup. By default it filters ItemSqlBuilder by id
     * equality.
     */
    open fun createSqlById(itemId: Int): RawSql {
        return ItemSqlBuilder()
            .withAllForItem()
            .filterById { FilterOption.EQ(it, itemId) }
            .buildSql()
    }

    override fun onCleared() {
        // Completing the subject lets the emitter chain finish before the base class cleans up.
        itemSubject.onComplete()
        super.onCleared()
    }
}
