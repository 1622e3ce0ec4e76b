package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import android.database.sqlite.SQLiteDatabase

/**
 * Access to an application's content database and the server it comes from.
 */
abstract class AbstractDatabaseManager {

    abstract val application: Application

    /**
     * The database queries run on.
     */
    abstract val readableDatabase: SQLiteDatabase

    /**
     * Server time (in seconds) of the data last saved by an update; 0 before the first update.
     */
    abstract val lastUpdateTime: Long

    /**
     * The content server's base URL, ending with "/".
     */
    abstract fun getBaseUrl(): String

    val baseUrl: String
        @JvmName("baseUrlValue") get() = getBaseUrl()
}
