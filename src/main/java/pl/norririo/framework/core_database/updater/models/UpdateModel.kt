package pl.norririo.framework.core_database.updater.models

/**
 * Rows for one table from the content server: [structure] names the columns, and every row of
 * [data] holds the values in that order.
 */
data class UpdateModel(
    val table: String,
    val structure: List<String>,
    val data: List<Array<Any>>
)
