/*
 * Fills a Multimedia from one cursor row. Each slot of indexes belongs to the name at that
 * position in columnNames, and -1 skips the field. NULL text becomes an empty string.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia

/**
 * Reads the columns of MultimediaSqlBuilder.
 */
class MultimediaConverter : Converter<Multimedia>() {

    override fun columnNames() = listOf("multimedia.item_id", "multimedia.type", "multimedia.author", "multimedia.title")

    override fun createInstance(id: Int) = Multimedia(id)

    override fun convert(cursor: Cursor, entity: Multimedia): Int {
        val i = indexes
        if (i[0] != -1) entity.itemId = cursor.getInt(i[0])
        if (i[1] != -1) entity.type = cursor.getString(i[1]).orEmpty()
        if (i[2] != -1) entity.author = cursor.getString(i[2]).orEmpty()
        if (i[3] != -1) entity.title = cursor.getString(i[3]).orEmpty()
        // One per name in columnNames.
        return 4
    }
}
