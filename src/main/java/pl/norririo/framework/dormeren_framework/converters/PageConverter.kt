/*
 * Fills a Page's slug, name and content from one cursor row by the positions in columnNames; an
 * absent column (-1) is skipped and a NULL one gives an empty string.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.dormeren_framework.entities.Page

/**
 * Reads the columns of PageSqlBuilder.
 */
class PageConverter : Converter<Page>() {

    override fun columnNames() = listOf("page.slug", "page.name", "page.content")

    override fun createInstance(id: Int) = Page(id)

    override fun convert(cursor: Cursor, entity: Page): Int {
        val i = indexes
        if (i[0] != -1) entity.slug = cursor.getString(i[0]).orEmpty()
        if (i[1] != -1) entity.name = cursor.getString(i[1]).orEmpty()
        if (i[2] != -1) entity.content = cursor.getString(i[2]).orEmpty()
        return 3
    }
}
