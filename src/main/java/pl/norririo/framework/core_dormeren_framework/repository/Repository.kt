package pl.norririo.framework.core_dormeren_framework.repository

import android.database.Cursor

import io.reactivex.Single

import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.loader.DatabaseCoroutineSimpleLoader
import pl.norririo.framework.core_database.loader.EntityLoader
import pl.norririo.framework.core_database.loader.RXEntityLoader
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Most basic repository abstract class. It is an intermediary between [AbstractDatabaseManager] and
 * persistence logic for concrete [IdentifiableEntity].
 *
 * @param [T] type of entity which should be handled.
 * @property [converter] is a converter that will be used to convert from Cursor to [IdentifiableEntity].
 * @param [databaseManager] is a driver for accessing data in our database.
 * @property [loader] is an RX Object that helps us access database, check [RXEntityLoader].
 * @property [coroutineSimpleLoader] is a loader that helps us access database asynchronously, check [DatabaseCoroutineSimpleLoader].
 * @constructor creates an object of [Repository] class.
 */
abstract class Repository<T : IdentifiableEntity> (
    val converter: Converter<T>,
    databaseManager: AbstractDatabaseManager){
    /**
     * Both loaders wrap the same databaseManager, so the RX, simple and coroutine paths all read
     * one database. The loader is typed as EntityLoader, so only that interface is visible here.
     */
    val loader: EntityLoader<T> = RXEntityLoader<T>(databaseManager)
    val coroutineSimpleLoader = DatabaseCoroutineSimpleLoader(databaseManager)

    /**
     * Raw loading given [RawSql] using RX Object.
     */
    fun executeLoad(rawSql: RawSql): Single<Cursor> {
        return loader.load(rawSql)
    }

    /**
     * Raw simple loading given [RawSql] that runs on current thread.
     */
    fun executeSimpleLoad(rawSql: RawSql): Cursor {
        return loader.simpleLoad(rawSql)
    }

    /**
     * Loads and [Converter.fastConvertToList] items using RX Object.
     */
    fun getAndConvertItems(rawSql: RawSql, entityConverter: Converter<T> = converter): Single<List<T>> {
        // The conversion is passed to the loader as a lambda, so it runs wherever the loader
        // invokes it, not on the caller's thread. A converter passed in replaces the default only
        // for this call.
        return loader.load({ cursor: Cursor -> entityConverter.fastConvertToList(cursor) }, rawSql)
    }

    /**
     * Loads and [Converter.convertSingle] single item using RX Object.
     */
    fun getAndConvertItem(rawSql: RawSql, entityConverter: Converter<T> = converter): Single<T> {
        return loader.loadSingle({ cursor: Cursor -> entityConverter.convertSingle(cursor) }, rawSql)
    }

    /**
     * Loads and [Converter.convertSingle] single item mapping it to given [entity] using RX Object.
     */
    fun getAndConvertItem(rawSql: RawSql, entity: T, entityConverter: Converter<T> = converter): Single<T> {
        // The same entity instance is handed to every conversion of this Single.
        return loader.loadSingle({ cursor: Cursor -> entityConverter.convertSingle(cursor, entity) }, rawSql)
    }

    /**
     * Loads and [Converter.fastConvertToList] items asynchronously using [DatabaseCoroutineSimpleLoader].
     */
    suspend fun asyncGetAndConvertItems(rawSql: RawSql, entityConverter: Converter<T> = converter): List<T> {
        // Only the query goes through the coroutine loader. The conversion below runs in the
        // calling coroutine after load returns.
        val cursor = coroutineSimpleLoader.load(rawSql)
        return entityConverter.fastConvertToList(cursor)
    }

    /**
     * Loads and [Converter.convertSingle] single item asynchronously using [DatabaseCoroutineSimpleLoader].
     */
    suspend fun asyncGetAndConvertItem(rawSql: RawSql, entityConverter: Converter<T> = converter): T {
        val cursor = coroutineSimpleLoader.load(rawSql)
        return entityConverter.convertSingle(cursor)
    }

    /**
     * Loads and [Converter.convertSingle] single item mapping it to given [entity] asynchronously using [DatabaseCoroutineSimpleLoader].
     */
    suspend fun asyncGetAndConvertItem(rawSql: RawSql, entity: T, entityConverter: Converter<T> = converter): T {
        val cursor = coroutineSimpleLoader.load(rawSql)
        return entityConverter.convertSingle(cursor, entity)
    }

    /**
     *  Basically [getAndConvertItems] but a simple version.
     */
    open fun simpleGetAndConvertItems(rawSql: RawSql, entityConverter: Converter<T> = converter): List<T> {
        // Only this method and simpleGetAndConvertItem are open; subclasses can override them but
        // not the RX or suspend variants.
        return loader.simpleLoadList({ cursor: Cursor -> entityConverter.fastConvertToList(cursor) }, rawSql)
    }

    /**
     * Basically [getAndConvertItem] but a simple version.
     */
    open fun simpleGetAndConvertItem(rawSql: RawSql, entityConverter: Converter<T> = converter): T {
        return loader.simpleLoad({ cursor: Cursor -> entityConverter.convertSingle(cursor) }, rawSql)
    }
}
