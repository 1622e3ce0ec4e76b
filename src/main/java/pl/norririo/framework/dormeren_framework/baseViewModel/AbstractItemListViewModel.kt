/*
 * List-screen view model that forwards SQL builders to the repository's builder relay and exposes
 * the repository's list stream, sharing its latest model. loadItems pushes a builder with a clear
 * flag, and onDatabaseChange pushes a relay value again to reload.
 */
package pl.norririo.framework.dormeren_framework.baseViewModel

import io.reactivex.Observable
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.core_dormeren_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.dormeren_framework.repository.ItemRepository

abstract class AbstractItemListViewModel<T : AbstractSimpleItem>(val itemRepository: ItemRepository<T>) :
    BaseFilterViewModel() {
    /**
     * Lazy, so the replay is created on first access. It connects on the first subscriber and
     * keeps the connection in compositeDisposable.
     */
    open val listEmitter: Observable<out ListScreenModel<T>> by lazy {
        itemRepository.listCreator
            .replay(1)
            .autoConnect(1) {
                compositeDisposable.add(it)
            }
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()
        // The first value the relay's subject gives this subscription is pushed back, which
        // triggers a reload. Errors are ignored.
        compositeDisposable.add(
            itemRepository.builderRelay.subject.take(1)
                .subscribe(
                    { itemRepository.builderRelay.pushToRelay(it) },
                    {}
                )
        )
    }

    fun loadItems(
        sqlBuilder: ItemSqlBuilder,
        clearBuilder: Boolean = false,
    ): Observable<out ListScreenModel<T>> {
        itemRepository.builderRelay.pushToRelay(sqlBuilder to clearBuilder)

        return listEmitter
    }

    fun putListScreenModel(listScreenModel: ListScreenModel<out T>) {
        itemRepository.putListScreenModel(listScreenModel)
    }
}
