/*
 * Runs store queries off the main thread: each BiRxRelay builds the SQL from a pushed
 * StoreSqlBuilder, runs it on the io scheduler and maps the rows to Store objects through
 * StoreConverter.
 */
package pl.norririo.framework.mall_framework.repository

import android.database.Cursor
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.framework.mall_framework.entity.Store

/**
 * Stores: a builder pushed to [storeListCreator] gives its list, one pushed to [storeCreator] its
 * first store.
 */
class StoreRepository : Repository<Store>(StoreConverter(), DormerenDatabaseManager) {

    /**
     * A newer builder replaces a pending query, and only its result is emitted.
     */
    val storeListCreator = BiRxRelay<StoreSqlBuilder, List<Store>> { builders ->
        builders.switchMapSingle { getAndConvertItems(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    val storeCreator = BiRxRelay<StoreSqlBuilder, Store> { builders ->
        builders.switchMapSingle { getAndConvertItem(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    private class StoreConverter : Converter<Store>() {
        /**
         * Position n here is index i[n] in convert, so this order must match the assignments
         * below.
         */
        override fun columnNames() = listOf(
            "store.name", "store.logo_id", "store.thumb_id", "store.level", "store.has_promotions", "store.open_time"
        )
        override fun createInstance(id: Int) = Store(id)
        override fun convert(cursor: Cursor, entity: Store): Int {
            val i = indexes
            // Fields with a -1 index are left at their defaults; a null string becomes empty.
            if (i[0] != -1) entity.name = cursor.getString(i[0]).orEmpty()
            if (i[1] != -1) entity.logoId = cursor.getInt(i[1])
            if (i[2] != -1) entity.thumbId = cursor.getInt(i[2])
            if (i[3] != -1) entity.level = cursor.getInt(i[3])
            // Stored as an integer: any non-zero value, such as 1, gives true, and 0 gives false.
            if (i[4] != -1) entity.hasPromotions = cursor.getInt(i[4]) != 0
            if (i[5] != -1) entity.openTime = cursor.getString(i[5]).orEmpty()
            return 6
        }
    }
}
