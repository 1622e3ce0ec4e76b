package pl.norririo.framework.core_database.controlledDatabase

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * An SQLite database created from [schema] (one statement per entry) on first open; every open
 * lets the [interferers] add their tables. A newer [version] recreates the schema's tables.
 */
open class ControlledDatabase(
    context: Context,
    name: String,
    version: Int,
    private val schema: List<String>,
    private val interferers: List<DatabaseInterferer> = emptyList()
) : SQLiteOpenHelper(context, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) {
        schema.forEach { db.execSQL(it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%'", null)
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
            .forEach { db.execSQL("DROP TABLE IF EXISTS \"$it\"") }
        onCreate(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        interferers.forEach { it.onOpen(db) }
    }

    /**
     * Runs [block] in one transaction on the writable database: it is committed when the block
     * returns and rolled back when it throws. With [enableWriteAheadLogging] the database is
     * switched to write-ahead logging first, so readers are not blocked while the block writes.
     */
    fun useWritableDatabase(enableWriteAheadLogging: Boolean, block: (SQLiteDatabase) -> Unit) {
        if (enableWriteAheadLogging) setWriteAheadLoggingEnabled(true)
        val database = writableDatabase
        database.beginTransaction()
        try {
            block(database)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
