/*
 * Contract for opening a filter for one category type and returning the chosen FilterOption
 * through a callback.
 */
package pl.dormeren.amistad.pttk.filter

import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

interface FilterStarter {
    fun startFiltering(type: CategoryType, onOptionsLoaded: ((FilterOption) -> Unit))
}
