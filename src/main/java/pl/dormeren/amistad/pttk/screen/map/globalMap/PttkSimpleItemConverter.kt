/*
 * Extends the base cursor-to-item conversion with two extras: an elevation parameter read through
 * IntParamRepository and the category name looked up by the entity's categoryId. Both lookups run
 * one after the other after the base fields are filled, and a failure in either leaves the
 * returned value unchanged.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.database.Cursor
import pl.norririo.framework.dormeren_database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.dormeren_framework.converters.SimpleItemConverter
import pl.norririo.framework.dormeren_framework.entities.ItemCategory
import pl.norririo.framework.dormeren_framework.entities.SimpleItem
import pl.norririo.framework.dormeren_framework.repository.CategoryRepository
import pl.norririo.framework.dormeren_framework.repository.param.IntParamRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.dormeren.amistad.pttk.extension.addAltitude
import pl.dormeren.amistad.pttk.extension.addCategoryName
import pl.dormeren.amistad.pttk.settings.ConstPttkValues

class PttkSimpleItemConverter : SimpleItemConverter() {

    /**
     * The extras run after super.convert, since they read entity.id and entity.categoryId from the
     * base conversion.
     */
    override fun convert(cursor: Cursor, entity: SimpleItem): Int {
        val result = super.convert(cursor, entity)
        // Any Throwable from either lookup is caught, so the partly enriched entity and the base
        // result are still returned.
        try {
            // blockingGet waits on the calling thread, so each converted row costs one parameter
            // read plus one category query.
            val altitude =
                IntParamRepository(entity.id).loadParam(ConstPttkValues.ELEVATION_PARAM_ID.first).blockingGet().value
            // A zero altitude is treated as no value and is not added.
            if (altitude != 0) {
                entity.addAltitude(altitude)
            }
            val query = CategorySqlBuilder()
                .withName()
                .filterById { FilterOption.EQ(it, entity.categoryId) }
                .buildSql()
            val category: ItemCategory? = CategoryRepository().simpleGetAndConvertItem(query)
            // A null category or a null name adds nothing.
            category?.name?.let { entity.addCategoryName(it) }

        } catch (e: Throwable) {

        }
        return result
    }

}
