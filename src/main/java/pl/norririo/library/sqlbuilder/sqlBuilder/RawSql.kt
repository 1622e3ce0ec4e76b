package pl.norririo.library.sqlbuilder.sqlBuilder

/**
 * A finished query: [sql] with a `?` for every value, and the values in [args], in order.
 */
class RawSql(val sql: String, val args: Array<String> = emptyArray()) {
    override fun toString() = "$sql ${args.contentToString()}"
}
