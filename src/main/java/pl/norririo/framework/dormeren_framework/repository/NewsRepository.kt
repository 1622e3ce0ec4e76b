/*
 * Loads every news category, sorted by name, whenever a value is pushed to
 * newsCategorySubjectRelay. switchMapSingle keeps only the latest query. Rows become NewsCategory
 * objects through a private converter that reads one aliased column.
 */
package pl.norririo.framework.dormeren_framework.repository

import android.database.Cursor
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.news.NewsCategory
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * News categories; each push to [newsCategorySubjectRelay] loads them all, by name.
 */
class NewsRepository : Repository<NewsCategory>(NewsCategoryConverter(), DormerenDatabaseManager) {

    val newsCategorySubjectRelay = BiRxRelay<Boolean, List<NewsCategory>> { triggers ->
        triggers.switchMapSingle {
            // The name is aliased "news_category.name" to match the converter's columnNames entry.
            // The pushed Boolean is not used.
            getAndConvertItems(RawSql("SELECT news_category.id, news_category.name AS \"news_category.name\" FROM news_category ORDER BY news_category.name"))
                .subscribeOn(Schedulers.io())
        }
    }

    private class NewsCategoryConverter : Converter<NewsCategory>() {
        override fun columnNames() = listOf("news_category.name")
        override fun createInstance(id: Int) = NewsCategory(id)
        override fun convert(cursor: Cursor, entity: NewsCategory): Int {
            // An index of -1 means the column was not found, so the name stays empty. A NULL name
            // also becomes "".
            if (indexes[0] != -1) entity.name = cursor.getString(indexes[0]).orEmpty()
            return 1
        }
    }
}
