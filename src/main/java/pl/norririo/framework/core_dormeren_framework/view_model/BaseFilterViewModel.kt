package pl.norririo.framework.core_dormeren_framework.view_model

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_dormeren_framework.collectionSort.CollectionSortOption
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The filter state of a list screen: the picked filter options, sort options, order and name filter.
 */
open class BaseFilterViewModel : TitledViewModel() {

    val filterSubject: Subject<List<FilterOption>> = BehaviorSubject.create()

    val dismissedDialogSubject: Subject<Boolean> = PublishSubject.create()

    val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> = BehaviorSubject.create()

    /**
     * The sort options the list offers, for the filter panel's sort dialog.
     */
    val sortOptionsSubject: Subject<List<CollectionSortOption>> = BehaviorSubject.create()

    /**
     * Whether the picked sort runs in descending order (the panel's order dialog).
     */
    val descendingOrderSubject: Subject<Boolean> = BehaviorSubject.createDefault(false)

    val nameFilterRelay: RxRelay<String> = RxRelay(observableModifier = { it.replay(1).autoConnect(0) })

    /**
     * True while no new filter is being applied; each published filter starts its processing.
     */
    val processingStateEmitter: Observable<Boolean> = filterSubject.map { false }.startWith(true)

    open fun publishNewFilterOptions(filterOptions: FilterOption?) {
        filterOptions?.let { filterSubject.onNext(listOf(it)) }
    }
}
