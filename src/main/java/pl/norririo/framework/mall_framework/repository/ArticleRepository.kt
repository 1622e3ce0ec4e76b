/*
 * Runs article queries off the main thread: each BiRxRelay turns a pushed ArticleSqlBuilder into
 * SQL, runs it on the io scheduler and converts the rows with ArticleConverter, which copies the
 * columns onto Article objects.
 */
package pl.norririo.framework.mall_framework.repository

import android.database.Cursor
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.mall_framework.entity.Article

/**
 * Store articles: a builder pushed to [articleListCreator] gives its list, one pushed to
 * [articleCreator] its first article.
 */
class ArticleRepository : Repository<Article>(ArticleConverter(), DormerenDatabaseManager) {

    /**
     * switchMapSingle drops a pending query when a newer builder is pushed, so only the latest
     * builder's list is emitted.
     */
    val articleListCreator = BiRxRelay<ArticleSqlBuilder, List<Article>> { builders ->
        builders.switchMapSingle { getAndConvertItems(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    val articleCreator = BiRxRelay<ArticleSqlBuilder, Article> { builders ->
        builders.switchMapSingle { getAndConvertItem(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    private class ArticleConverter : Converter<Article>() {
        /**
         * Order matters: convert reads the nth name here through index i[n].
         */
        override fun columnNames() = listOf("article.name", "article.date", "article.thumb_id", "article.store_id", "article.content")
        override fun createInstance(id: Int) = Article(id)
        override fun convert(cursor: Cursor, entity: Article): Int {
            val i = indexes
            // A -1 index means the column is absent, and the field keeps its default; a null text
            // becomes empty.
            if (i[0] != -1) entity.name = cursor.getString(i[0]).orEmpty()
            if (i[1] != -1) entity.date = cursor.getString(i[1]).orEmpty()
            if (i[2] != -1) entity.thumbId = cursor.getInt(i[2])
            if (i[3] != -1) entity.storeId = cursor.getInt(i[3])
            if (i[4] != -1) entity.content = cursor.getString(i[4]).orEmpty()
            // Returns 5, the count of names in columnNames.
            return 5
        }
    }
}
