package pl.norririo.framework.core_database.main

/**
 * One content database: the site it holds, the server it is updated from (the base URL of the
 * content API, ending with "/") and the interferers that add their own tables to it.
 */
class DatabaseConfiguration(
    val siteId: Int,
    val originDatabaseCompatUrl: String,
    val interferers: List<DatabaseInterferer> = emptyList()
)
