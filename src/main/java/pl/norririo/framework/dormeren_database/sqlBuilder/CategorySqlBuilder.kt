/*
 * Builds SQL over item_category. The with methods choose result columns and the filterBy methods
 * add conditions; each returns the builder, so calls chain until BaseSqlBuilder produces the
 * query.
 */
package pl.norririo.framework.dormeren_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * Queries item categories; names come in the content language.
 */
class CategorySqlBuilder : BaseSqlBuilder(ItemCategoryTable.TABLE) {

    fun withName() = apply {
        // The name comes from item_category_translation, matched on category_id against the
        // category's id and limited to the builder's language. filterByName filters under this
        // same column name.
        column(
            ItemCategoryTable.Translation.NAME,
            translated(ItemCategoryTable.Translation.TABLE, "category_id", ItemCategoryTable.ID, "name"),
            language
        )
    }

    fun withParentId() = apply { column(ItemCategoryTable.PARENT_ID) }
    fun withType() = apply { column(ItemCategoryTable.TYPE) }
    fun withAll() = apply { withName().withParentId().withType() }

    fun withLimitAndOffset(limit: Int, offset: Int = 0) = apply { limit(limit, offset) }

    fun filterById(option: (String) -> FilterOption) = apply { filter(idColumn(), option) }
    fun filterByType(option: (String) -> FilterOption) = apply { filter(ItemCategoryTable.TYPE, option) }
    fun filterByParentId(option: (String) -> FilterOption) = apply { filter(ItemCategoryTable.PARENT_ID, option) }
    fun filterByName(option: (String) -> FilterOption) = apply { filter(ItemCategoryTable.Translation.NAME, option) }

    /**
     * The categories of an item.
     */
    fun filterByItemId(option: (String) -> FilterOption) = apply {
        // This is an inner join, so there is one row per item in the category; filtering on one
        // item id leaves just that item's category.
        join("item", "JOIN item ON item.category_id = ${ItemCategoryTable.ID}")
        filter("item.id", option)
    }
}
