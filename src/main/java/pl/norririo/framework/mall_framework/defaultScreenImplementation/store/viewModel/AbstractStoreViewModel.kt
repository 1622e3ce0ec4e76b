/*
 * Exposes stores as Rx streams of screen states, fed by the repository's list and single-item
 * creators. A load call pushes a StoreSqlBuilder into a creator's relay. The creator's observable
 * then emits results, which are wrapped as Loaded or Success after an initial InProgress. Lists
 * set by hand through putCustomStores are merged into the same list stream. onDatabaseChange
 * pushes each creator's last builder again so both queries run anew.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.repository.StoreRepository
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.StoreOpenTimeSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.state.ResponseModel

abstract class AbstractStoreViewModel(val repository: StoreRepository = StoreRepository()) :
    BaseFilterViewModel() {

    private val storeSubject = BehaviorSubject.create<ListScreenModel<Store>>()

    /**
     * An error ends the stream with one Failure. replay(1) gives late subscribers the latest
     * state. autoConnect(1) connects on the first subscriber and adds the connection to
     * compositeDisposable.
     */
    val storeListModelEmitter:Observable<out ListScreenModel<Store>> = repository.storeListCreator.observable
        .map<ListScreenModel<Store>> { ListScreenModel.Loaded(it) }
        .mergeWith(storeSubject)
        .startWith(ListScreenModel.InProgress())
        .onErrorReturn { ListScreenModel.Failure(it) }
        .replay(1)
        .autoConnect(1) { compositeDisposable.add(it) }

    /**
     * InProgress and Failure states emit nothing, so only loaded lists pass through.
     */
    val storeListEmitter:Observable<List<Store>> = storeListModelEmitter
        .flatMap {
            if (it is ListScreenModel.Loaded)
                Observable.just(it.data)
            else
                Observable.empty()
        }

    /**
     * Each getStoreModelEmitter call builds a new replayed chain, so this stream is separate from
     * the one loadStore returns.
     */
    val storeEmitter:Observable<Store> = getStoreModelEmitter()
        .flatMap {
            if(it is ResponseModel.Success)
                Observable.just(it.data)
            else
                Observable.empty()
        }

    /**
     * This is open so a subclass can change the opening-time query built for a store id.
     */
    protected open fun getOpenTimeSql(id:Int): RawSql = StoreOpenTimeSqlBuilder().prepareOpenTime(id).buildSql()

    fun getStoreModelEmitter(): Observable<out ResponseModel<Store>> {
        return convertStoreEmitter(repository.storeCreator.observable)
            .map<ResponseModel<Store>> { ResponseModel.Success(it) }
            .startWith(ResponseModel.InProgress())
            .onErrorReturn { ResponseModel.Failure(it) }
            .replay(1)
            .autoConnect(1) { compositeDisposable.add(it) }
    }

    protected open fun convertStoreEmitter(observable: Observable<Store>):Observable<Store>{
        // Each emitted store is replaced by the single result of getAndConvertItem, run with that
        // store's opening-time SQL.
        return observable.flatMapSingle {
            repository.getAndConvertItem(getOpenTimeSql(it.id),it)
        }
    }

    fun loadStores(sqlBuilder: StoreSqlBuilder):Observable<out ListScreenModel<Store>> {
        repository.storeListCreator.pushToRelay(sqlBuilder)
        return storeListModelEmitter
    }

    fun loadStore(id:Int, sqlBuilder: StoreSqlBuilder = StoreSqlBuilder().withAll()): Observable<out ResponseModel<Store>> {
        // This changes the builder passed in. By default a fresh builder with all columns is used.
        sqlBuilder.filterById { FilterOption.EQ(it,id) }
        repository.storeCreator.pushToRelay(sqlBuilder)
        return getStoreModelEmitter()
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // take(1) gets the builder the subject currently gives and pushes it once more, then the
        // subscription ends.
        compositeDisposable.add(repository.storeListCreator.subject.take(1)
            .subscribe({
                repository.storeListCreator.pushToRelay(it)
            }) {})

        compositeDisposable.add(repository.storeCreator.subject.take(1)
            .subscribe({
                repository.storeCreator.pushToRelay(it)
            }) {})

    }

    fun putCustomStores(list: ListScreenModel<Store>) {
        // A Loaded value sent here also reaches storeListEmitter; other states reach only
        // storeListModelEmitter.
        storeSubject.onNext(list)
    }
}
