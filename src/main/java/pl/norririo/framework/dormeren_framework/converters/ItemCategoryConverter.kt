/*
 * Fills an ItemCategory from one cursor row. Each slot of indexes belongs to the name at the same
 * position in columnNames, and a slot of -1 leaves its field untouched, so the two lists must
 * change together.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.tables.dormerenTable.ItemCategoryTable
import pl.norririo.framework.dormeren_framework.entities.ItemCategory

/**
 * Reads the columns of CategorySqlBuilder.withAll.
 */
class ItemCategoryConverter : Converter<ItemCategory>() {

    override fun columnNames() = listOf(ItemCategoryTable.Translation.NAME, ItemCategoryTable.PARENT_ID, ItemCategoryTable.TYPE)

    override fun createInstance(id: Int) = ItemCategory(id)

    override fun convert(cursor: Cursor, entity: ItemCategory): Int {
        val i = indexes
        if (i[0] != -1) entity.name = cursor.getString(i[0]).orEmpty()
        // A NULL parent id stays null here rather than becoming 0 through getInt.
        if (i[1] != -1) entity.parentId = if (cursor.isNull(i[1])) null else cursor.getInt(i[1])
        if (i[2] != -1) entity.type = CategoryType.fromString(cursor.getString(i[2]).orEmpty())
        // One per name in columnNames.
        return 3
    }
}
