/*
 * Ties the shared database manager to the app. It opens the first configured database once, serves
 * reads from it, and keeps the last update time in private preferences, keyed by the site id.
 */
package pl.norririo.framework.dormeren_database

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase

/**
 * The application's content database: the first configuration of its database settings.
 */
object DormerenDatabaseManager : AbstractDatabaseManager() {

    private const val PREFERENCES = "DORMEREN_DATABASE"

    override val application: Application
        get() = BaseDormerenApplication.application

    /**
     * Read afresh on each access; first() throws NoSuchElementException when no configuration is
     * set.
     */
    val configuration: DatabaseConfiguration
        get() = BaseDormerenApplication.settings.databaseSettings.databaseConfigurations.first()

    /**
     * Built once, on first use, from the configuration at that moment; later changes to the
     * settings do not reach it.
     */
    val currentDatabase: DormerenDatabase by lazy { DormerenDatabase(application, configuration) }

    override val readableDatabase: SQLiteDatabase
        get() = currentDatabase.readableDatabase

    override fun getBaseUrl(): String = configuration.originDatabaseCompatUrl

    private val preferences
        get() = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Stored per siteId, so each site keeps its own time; 0 is returned when none is stored, and
     * apply writes it asynchronously.
     */
    override var lastUpdateTime: Long
        get() = preferences.getLong("last_update_${configuration.siteId}", 0L)
        set(value) {
            preferences.edit().putLong("last_update_${configuration.siteId}", value).apply()
        }
}
