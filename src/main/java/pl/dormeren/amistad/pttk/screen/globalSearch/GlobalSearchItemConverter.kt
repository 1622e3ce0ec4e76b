/*
 * Extends the framework's simple item conversion with one extra column, the item type, stored
 * among the entity's custom attributes.
 */
package pl.dormeren.amistad.pttk.screen.globalSearch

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
        val i = super.convert(cursor, entity)
        indexes.apply {
            var index = i
            // The slot right after the parent's columns is checked and then read. For example, if
            // super returns 3, slot 3 is checked, its column is read, and 4 is returned. An index
            // of -1 skips the attribute.
            if (get(index++) != -1) entity.customAttributes["item.type"] = cursor.getString(get(i))
            return index
        }
    }
}
