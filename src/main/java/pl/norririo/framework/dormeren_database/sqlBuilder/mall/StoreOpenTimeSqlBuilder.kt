/*
 * Reads one store's open_time. A single prepareOpenTime call adds the column and an equality
 * filter on the store's id, so the builder is then ready to build.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries the opening hours of a store, "store.open_time".
 */
class StoreOpenTimeSqlBuilder : BaseSqlBuilder("store") {

    fun prepareOpenTime(storeId: Int) = apply {
        column("store.open_time")
        filter(idColumn()) { FilterOption.EQ(it, storeId) }
    }
}
