/*
 * Implements EntityLoader over the manager's readable database, where every variant ends in one
 * rawQuery. The Single variants wrap the blocking call in fromCallable, so the query runs once per
 * subscription, on the subscribing scheduler.
 */
package pl.norririo.framework.core_database.loader

import android.database.Cursor
import io.reactivex.Single
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

class RXEntityLoader<T>(private val databaseManager: AbstractDatabaseManager) : EntityLoader<T> {

    /**
     * The cursor is returned open; closing it is left to the caller or to the conversion.
     */
    override fun simpleLoad(rawSql: RawSql): Cursor =
        databaseManager.readableDatabase.rawQuery(rawSql.sql, rawSql.args)

    override fun load(rawSql: RawSql): Single<Cursor> = Single.fromCallable { simpleLoad(rawSql) }

    override fun load(conversion: (Cursor) -> List<T>, rawSql: RawSql): Single<List<T>> =
        Single.fromCallable { simpleLoadList(conversion, rawSql) }

    override fun loadSingle(conversion: (Cursor) -> T, rawSql: RawSql): Single<T> =
        Single.fromCallable { simpleLoad(conversion, rawSql) }

    /**
     * The conversion receives the open cursor and takes charge of closing it.
     */
    override fun simpleLoad(conversion: (Cursor) -> T, rawSql: RawSql): T = conversion(simpleLoad(rawSql))

    override fun simpleLoadList(conversion: (Cursor) -> List<T>, rawSql: RawSql): List<T> = conversion(simpleLoad(rawSql))
}
