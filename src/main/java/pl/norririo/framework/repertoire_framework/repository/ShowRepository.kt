/*
 * Runs show queries on the io scheduler: each BiRxRelay turns a pushed ShowSqlBuilder into SQL and
 * maps the rows to Show objects through ShowConverter.
 */
package pl.norririo.framework.repertoire_framework.repository

import android.database.Cursor
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.repertoire.ShowSqlBuilder
import pl.norririo.framework.repertoire_framework.entities.Show

/**
 * Shows: a builder pushed to [showListCreator] gives its list, one pushed to [showCreator] its
 * first show.
 */
class ShowRepository : Repository<Show>(ShowConverter(), DormerenDatabaseManager) {

    /**
     * switchMapSingle keeps only the latest builder's query and drops an earlier pending one.
     */
    val showListCreator = BiRxRelay<ShowSqlBuilder, List<Show>> { builders ->
        builders.switchMapSingle { getAndConvertItems(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    val showCreator = BiRxRelay<ShowSqlBuilder, Show> { builders ->
        builders.switchMapSingle { getAndConvertItem(it.buildSql()).subscribeOn(Schedulers.io()) }
    }

    /**
     * Copies the four show columns onto a Show made by createInstance.
     */
    private class ShowConverter : Converter<Show>() {
        /**
         * Order matters: convert reads the nth name here through i[n].
         */
        override fun columnNames() = listOf("show.item_id", "show.title", "show.description", "show.photo_id")
        override fun createInstance(id: Int) = Show(id)
        override fun convert(cursor: Cursor, entity: Show): Int {
            val i = indexes
            // A -1 index skips that field, which keeps its default; a null text becomes empty.
            if (i[0] != -1) entity.itemId = cursor.getInt(i[0])
            if (i[1] != -1) entity.title = cursor.getString(i[1]).orEmpty()
            if (i[2] != -1) entity.description = cursor.getString(i[2]).orEmpty()
            if (i[3] != -1) entity.photoId = cursor.getInt(i[3])
            // 4, the count of names in columnNames.
            return 4
        }
    }
}
