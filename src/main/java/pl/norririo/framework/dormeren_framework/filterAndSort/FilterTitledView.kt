package pl.norririo.framework.dormeren_framework.filterAndSort

import io.reactivex.Observable

import pl.norririo.framework.core_dormeren_framework.filterAndSort.FilterView

/**
 * The returned emitter may be null.
 */
interface FilterTitledView: FilterView {
    /**
     * Some views have a button showing the current state of the filter
     */
    fun getButtonTitleEmitter(): Observable<String>?
}
