package pl.norririo.library.sqlbuilder.filter.Options

/**
 * A condition on one column. Values are never written into the SQL: each becomes a `?` with the
 * value passed as an argument (numbers are cast back to numbers in the SQL, so they compare as
 * numbers against any column). Conditions joined with [addAnd] must all hold.
 */
sealed class FilterOption(val column: String) {

    private val andOptions = mutableListOf<FilterOption>()

    fun addAnd(option: FilterOption): FilterOption {
        andOptions.add(option)
        return this
    }

    private var columnSql: (MutableList<String>) -> String = { column }

    protected fun column(args: MutableList<String>) = columnSql(args)

    protected abstract fun condition(args: MutableList<String>): String

    /**
     * The SQL of this condition and those added with [addAnd]; their values are appended to [args].
     * [resolveColumn] gives the SQL of a column name (adding its own arguments), e.g. the
     * expression behind a result column's name.
     */
    fun toSql(
        args: MutableList<String>,
        resolveColumn: (String, MutableList<String>) -> String = { column, _ -> column }
    ): String = (listOf(this) + andOptions).joinToString(" AND ") { option ->
        option.columnSql = { resolveColumn(option.column, it) }
        "(${option.condition(args)})"
    }

    class EQ(column: String, val value: Any) : FilterOption(column) {
        override fun condition(args: MutableList<String>) = "${column(args)} = ${placeholder(value, args)}"
    }

    class GT(column: String, val value: Any) : FilterOption(column) {
        override fun condition(args: MutableList<String>) = "${column(args)} > ${placeholder(value, args)}"
    }

    class LT(column: String, val value: Any) : FilterOption(column) {
        override fun condition(args: MutableList<String>) = "${column(args)} < ${placeholder(value, args)}"
    }

    class LIKE(column: String, val value: String) : FilterOption(column) {
        override fun condition(args: MutableList<String>) = "${column(args)} LIKE ${placeholder(value, args)}"
    }

    class ISNULL(column: String) : FilterOption(column) {
        override fun condition(args: MutableList<String>) = "${column(args)} IS NULL"
    }

    /**
     * Without values nothing matches.
     */
    class IN(column: String, val values: List<Any> = emptyList()) : FilterOption(column) {
        override fun condition(args: MutableList<String>) =
            if (values.isEmpty()) "0" else "${column(args)} IN (${values.joinToString(", ") { placeholder(it, args) }})"
    }

    override fun toString(): String = toSql(mutableListOf())

    companion object {
        internal fun placeholder(value: Any, args: MutableList<String>): String {
            args.add(value.toString())
            return when (value) {
                is Int, is Long, is Short, is Byte -> "CAST(? AS INTEGER)"
                is Double, is Float -> "CAST(? AS REAL)"
                else -> "?"
            }
        }
    }
}
