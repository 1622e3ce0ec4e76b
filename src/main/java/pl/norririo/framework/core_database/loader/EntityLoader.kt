package pl.norririo.framework.core_database.loader

import android.database.Cursor
import io.reactivex.Single
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Runs queries. The Single versions query when subscribed; the simple ones on the calling thread.
 * Versions taking a conversion hand it the cursor and return its result.
 */
interface EntityLoader<T> {
    fun load(rawSql: RawSql): Single<Cursor>
    fun load(conversion: (Cursor) -> List<T>, rawSql: RawSql): Single<List<T>>
    fun loadSingle(conversion: (Cursor) -> T, rawSql: RawSql): Single<T>
    fun simpleLoad(rawSql: RawSql): Cursor
    fun simpleLoad(conversion: (Cursor) -> T, rawSql: RawSql): T
    fun simpleLoadList(conversion: (Cursor) -> List<T>, rawSql: RawSql): List<T>
}
