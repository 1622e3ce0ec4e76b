/*
 * Extends the simple item cursor mapping with one more column, item.type. Its value is stored in
 * each item's custom attributes, where GlobalSearchModel.Item reads its category type.
 */
package pl.dormeren.amistad.pttk.globalSearch

import android.database.Cursor
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem

class GlobalSearchItemConverter : SimpleItemConverter() {

    override fun getColumns(): MutableList<String> {
        val columns = super.getColumns()
        columns.add("item.type")
        return columns
    }

    override fun convert(cursor: Cursor, entity: SimpleItem): Int {
        var i = super.convert(cursor, entity)
        // super returns the next slot in indexes, which matches the column appended in getColumns.
        // A value of -1 means the column is absent.
        val typeIndex = indexes[i++]
        if (typeIndex != -1) entity.customAttributes["item.type"] = cursor.getString(typeIndex)
        return i;
    }
}
