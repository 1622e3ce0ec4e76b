/*
 * Fills an Item from one cursor row, field by field. Each slot of indexes belongs to the name at
 * the same position in columnNames, so the two lists must keep the same order. A slot of -1 leaves
 * its field as it was, and text columns that are present but NULL become empty strings.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_framework.entities.Item

/**
 * Reads the columns of ItemSqlBuilder.withAllForItem.
 */
open class ItemConverter : Converter<Item>() {

    override fun columnNames() = listOf(
        "item.name", "item.category_id", "item.latitude", "item.longitude", "item.address", "item.photo_id",
        "item.city", "item.type", "item.www", "item.has_sound", "item.date_start", "item.date_end", "item.phone",
        "item.email", "item.short_description", "item.description"
    )

    override fun createInstance(id: Int) = Item(id)

    override fun convert(cursor: Cursor, entity: Item): Int {
        val i = indexes
        // Gives null only when the column is absent, so the ?.let calls below skip the field; a
        // NULL value in a present column gives "" instead.
        fun string(index: Int) = if (i[index] != -1) cursor.getString(i[index]).orEmpty() else null
        string(0)?.let { entity.name = it }
        if (i[1] != -1) entity.categoryId = cursor.getInt(i[1])
        // Position is set only when both coordinates are present and non-NULL; with either one
        // missing the earlier value stays.
        if (i[2] != -1 && i[3] != -1 && !cursor.isNull(i[2]) && !cursor.isNull(i[3])) {
            entity.position = LatLng(cursor.getDouble(i[2]), cursor.getDouble(i[3]))
        }
        string(4)?.let { entity.address = it }
        if (i[5] != -1) entity.photoId = cursor.getInt(i[5])
        string(6)?.let { entity.city = it }
        string(7)?.let { entity.categoryType = CategoryType.fromString(it) }
        string(8)?.let { entity.www = it }
        // Any non-zero integer counts as true, so 1 or 2 give true and 0 gives false.
        if (i[9] != -1) entity.hasSound = cursor.getInt(i[9]) != 0
        // Dates are read as nullable strings, so unlike the other text fields a NULL date stays
        // null.
        if (i[10] != -1) entity.dateStart = cursor.getNullableString(i[10])
        if (i[11] != -1) entity.dateEnd = cursor.getNullableString(i[11])
        string(12)?.let { entity.phone = it }
        string(13)?.let { entity.email = it }
        string(14)?.let { entity.shortDescription = it }
        string(15)?.let { entity.description = it }
        // Matches the 16 names in columnNames.
        return 16
    }
}
