package pl.norririo.library.sqlbuilder.sqlBuilder

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import kotlin.concurrent.thread

/**
 * Builds one SELECT over [table]. Subclasses add named result columns (the first column is always
 * the row id, as [idColumn]), named joins, filters and sort orders. Values always travel as
 * arguments: expressions and joins carry their own arguments, filters take theirs from
 * [FilterOption]. Adding a filter on a column replaces the filter that column had, so a builder
 * can be reused with a new value.
 */
abstract class SqlBuilder(protected val table: String) {

    private class Part(val sql: String, val args: List<String>)

    private var columns = LinkedHashMap<String, Part>()
    private var joins = LinkedHashMap<String, Part>()
    private var filters = mutableListOf<FilterOption>()
    private var sortOptions = mutableListOf<SortOption>()
    private var groupBy: String? = null
    private var limit: Int? = null
    private var offset = 0

    init {
        column(idColumn())
    }

    open fun idColumn() = "$table.id"

    /**
     * Selects [expression] as the result column named [alias].
     */
    protected fun column(alias: String, expression: String = alias, vararg args: String) {
        columns[alias] = Part(expression, args.toList())
    }

    /**
     * Adds a join under [name]; the same name is joined once.
     */
    protected fun join(name: String, clause: String, vararg args: String) {
        joins[name] = Part(clause, args.toList())
    }

    protected fun filter(column: String, option: (String) -> FilterOption) {
        addFilterOption(option(column))
    }

    protected fun sort(column: String, option: (String) -> SortOption) {
        sortOptions.add(option(column))
    }

    protected fun group(column: String) {
        groupBy = column
    }

    protected fun limit(limit: Int, offset: Int) {
        this.limit = limit
        this.offset = offset
    }

    open fun addFilterOption(option: FilterOption): SqlBuilder {
        removeFilterOption(option.column)
        filters.add(option)
        return this
    }

    open fun removeFilterOption(column: String): SqlBuilder {
        filters.removeAll { it.column == column }
        return this
    }

    open fun clearFilters(): SqlBuilder {
        filters.clear()
        return this
    }

    open fun removeJoin(name: String): SqlBuilder {
        joins.remove(name)
        return this
    }

    /**
     * Gives [other] this builder's columns, joins, filters and order, replacing its own.
     */
    fun copyTo(other: SqlBuilder): SqlBuilder {
        other.columns = LinkedHashMap(columns)
        other.joins = LinkedHashMap(joins)
        other.filters = filters.toMutableList()
        other.sortOptions = sortOptions.toMutableList()
        other.groupBy = groupBy
        other.limit = limit
        other.offset = offset
        return other
    }

    /**
     * @param distinct whether equal rows (e.g. an item reached through two joined rows) come once
     */
    open fun buildSql(distinct: Boolean = true): RawSql {
        val args = mutableListOf<String>()
        val sql = StringBuilder("SELECT ")
        if (distinct) sql.append("DISTINCT ")
        sql.append(columns.entries.joinToString(", ") { (alias, part) ->
            args.addAll(part.args)
            if (alias == part.sql) "${part.sql} AS \"$alias\"" else "(${part.sql}) AS \"$alias\""
        })
        sql.append(" FROM ").append(table)
        joins.values.forEach {
            sql.append(' ').append(it.sql)
            args.addAll(it.args)
        }
        if (filters.isNotEmpty()) {
            sql.append(" WHERE ").append(filters.joinToString(" AND ") { it.toSql(args, ::resolveColumn) })
        }
        groupBy?.let { sql.append(" GROUP BY ").append(it) }
        if (sortOptions.isNotEmpty()) {
            sql.append(" ORDER BY ").append(sortOptions.joinToString(", ") { it.toSql() })
        }
        limit?.let {
            sql.append(" LIMIT ? OFFSET ?")
            args.add(it.toString())
            args.add(offset.toString())
        }
        return RawSql(sql.toString(), args.toTypedArray())
    }

    /**
     * A result column computed by an expression is filtered on that expression.
     */
    private fun resolveColumn(column: String, args: MutableList<String>): String {
        val part = columns[column]
        if (part == null || part.sql == column) return column
        args.addAll(part.args)
        return "(${part.sql})"
    }

    /**
     * Builds the query on a background thread and hands it to [callback] there.
     */
    fun buildSqlAsync(callback: (RawSql) -> Unit) {
        thread { callback(buildSql()) }
    }
}
