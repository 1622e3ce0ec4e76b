/*
 * Loads one multimedia entry by id. A builder selects all columns, filters on equality with the id
 * and builds SQL with the flag false; the base then converts the single row with
 * MultimediaConverter.
 */
package pl.norririo.framework.dormeren_framework.repository.multimediaRepository

import io.reactivex.Single
import pl.norririo.framework.core_dormeren_framework.entities.Multimedia
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.MultimediaConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class MultimediaRepository : Repository<Multimedia>(MultimediaConverter(), DormerenDatabaseManager) {

    fun loadMultimedia(id: Int): Single<Multimedia> =
        getAndConvertItem(MultimediaSqlBuilder().withAll().filterById { FilterOption.EQ(it, id) }.buildSql(false))
}
