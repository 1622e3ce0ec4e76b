package pl.norririo.framework.core_database.databaseUtils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Inserts one row given as column-value pairs; a row with the same primary key is replaced.
 * Any failure is thrown as an SQLException.
 */
fun SQLiteDatabase.insertOrThrow(table: String, vararg values: Pair<String, Any?>): Long {
    val contentValues = ContentValues()
    values.forEach { (column, value) ->
        when (value) {
            null -> contentValues.putNull(column)
            is String -> contentValues.put(column, value)
            is Int -> contentValues.put(column, value)
            is Long -> contentValues.put(column, value)
            is Double -> if (value % 1.0 == 0.0 && Math.abs(value) < 1e15) contentValues.put(column, value.toLong()) else contentValues.put(column, value)
            is Float -> contentValues.put(column, value)
            is Boolean -> contentValues.put(column, if (value) 1 else 0)
            else -> contentValues.put(column, value.toString())
        }
    }
    return insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
}
