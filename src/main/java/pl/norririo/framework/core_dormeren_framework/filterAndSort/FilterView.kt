package pl.norririo.framework.core_dormeren_framework.filterAndSort

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A control of a filter panel; null means it filters nothing.
 */
interface FilterView {
    fun gatherFilterOptions(): FilterOption?
}
