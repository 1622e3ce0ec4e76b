package pl.norririo.framework.dormeren_database

import android.database.Cursor

/**
 * The largest value of [column] among the rows a query selects, as the result column [alias].
 */
class MaxClause(val column: String) {
    val alias = "MAX_$column"
    val expression = "MAX($column)"

    fun getIndex(cursor: Cursor): Int = cursor.columnNames.indexOf(alias)
}
