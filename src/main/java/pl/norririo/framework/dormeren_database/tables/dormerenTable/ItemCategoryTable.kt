package pl.norririo.framework.dormeren_database.tables.dormerenTable

/**
 * Column names of the item_category table and its translations, as result columns are named.
 */
object ItemCategoryTable {
    const val TABLE = "item_category"
    const val ID = "item_category.id"
    const val PARENT_ID = "item_category.parent_id"
    const val TYPE = "item_category.type"

    object Translation {
        const val TABLE = "item_category_translation"
        const val NAME = "item_category_translation.name"
    }
}
