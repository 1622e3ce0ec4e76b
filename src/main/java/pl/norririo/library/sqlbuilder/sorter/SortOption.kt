/*
 * Sort orders on one column, written as the column text followed by ASC or DESC.
 */
package pl.norririo.library.sqlbuilder.sorter

sealed class SortOption(val column: String) {
    abstract fun toSql(): String

    class ASC(column: String) : SortOption(column) {
        override fun toSql() = "$column ASC"
    }

    class DESC(column: String) : SortOption(column) {
        override fun toSql() = "$column DESC"
    }
}
