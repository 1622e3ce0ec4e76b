package pl.norririo.framework.core_database.loader

import android.database.Cursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

class DatabaseCoroutineSimpleLoader(private val databaseManager: AbstractDatabaseManager) {

    /**
     * Runs the query on the IO dispatcher; the rows are read when the cursor is first moved.
     */
    suspend fun load(rawSql: RawSql): Cursor = withContext(Dispatchers.IO) {
        databaseManager.readableDatabase.rawQuery(rawSql.sql, rawSql.args).also { it.count }
    }
}
