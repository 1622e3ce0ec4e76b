package pl.norririo.framework.dormeren_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries the content pages (e.g. the about page), found by slug.
 */
class PageSqlBuilder : BaseSqlBuilder("page") {

    fun withName() = apply { column("page.name") }
    fun withContent() = apply { column("page.content") }

    fun filterBySlug(option: (String) -> FilterOption) = apply { filter("page.slug", option) }
}
