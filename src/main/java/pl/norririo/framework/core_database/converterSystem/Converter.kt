package pl.norririo.framework.core_database.converterSystem

import android.database.Cursor

/**
 * Turns query rows into entities. A row's first column is the entity id; the other columns are
 * found by name: [indexes] holds, for each name of [columnNames] in order, its position in the
 * cursor, or -1 when the query did not select it (so [convert] leaves that field as it is).
 * [convert] fills an entity from the current row and returns how many of the names it has read,
 * so a subclass reads its own names from there on.
 * The converting functions close the cursor.
 */
abstract class Converter<T> {

    var indexes: IntArray = IntArray(0)
        private set

    protected abstract fun columnNames(): List<String>

    abstract fun createInstance(id: Int): T

    abstract fun convert(cursor: Cursor, entity: T): Int

    private fun prepare(cursor: Cursor) {
        val names = cursor.columnNames
        indexes = columnNames().map { names.indexOf(it) }.toIntArray()
    }

    fun fastConvertToList(cursor: Cursor): List<T> = cursor.use {
        prepare(it)
        val list = ArrayList<T>(it.count)
        while (it.moveToNext()) {
            list.add(createInstance(it.getInt(0)).also { entity -> convert(it, entity) })
        }
        list
    }

    /**
     * The entity of the first row; null (despite the type) when there is no row.
     */
    @Suppress("UNCHECKED_CAST")
    fun convertSingle(cursor: Cursor): T = cursor.use {
        prepare(it)
        if (it.moveToFirst()) createInstance(it.getInt(0)).also { entity -> convert(it, entity) } else null as T
    }

    /**
     * Fills [entity] from the first row; it is returned unchanged when there is no row.
     */
    fun convertSingle(cursor: Cursor, entity: T): T = cursor.use {
        prepare(it)
        if (it.moveToFirst()) convert(it, entity)
        entity
    }
}
