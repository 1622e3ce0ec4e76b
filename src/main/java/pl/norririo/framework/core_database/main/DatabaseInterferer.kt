package pl.norririo.framework.core_database.main

import android.database.sqlite.SQLiteDatabase

/**
 * Adds an application's own tables to a content database: called each time the database is
 * opened, before any query, so it can create what it needs.
 */
interface DatabaseInterferer {
    fun onOpen(database: SQLiteDatabase)
}
