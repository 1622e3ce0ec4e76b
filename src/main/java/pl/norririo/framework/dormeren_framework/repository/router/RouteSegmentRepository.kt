/*
 * Loads route segments and the styles to draw them. loadSegmentsByTripId wraps a segment query as
 * screen states. Both style loaders build their SQL on the caller's thread and run loadStyles on a
 * worker, one through an RxJava Single and one as a coroutine. loadStyles groups colour ids by
 * segment id and maps each id to its colour param, so a segment used by trips of two colours gets
 * two styles.
 */
package pl.norririo.framework.dormeren_framework.repository.router

import android.graphics.Color
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.repository.Repository
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.colorParams.ColorParamMemory
import pl.norririo.framework.dormeren_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Route segments, and how to draw them: a segment gets one style per colour of the trips running
 * over it.
 */
class RouteSegmentRepository(converter: Converter<RouteSegment> = RouteSegmentConverter()) :
    Repository<RouteSegment>(converter, DormerenDatabaseManager) {

    /**
     * The segments of the selected trip, for the screens showing it.
     */
    val segmentSubject: Subject<ListScreenModel<RouteSegment>> = BehaviorSubject.create()

    /**
     * Emits InProgress first, then Loaded with the segments of any listed trip, or Failure in
     * place of an error.
     */
    fun loadSegmentsByTripId(tripIds: List<Int>): Observable<ListScreenModel<RouteSegment>> =
        getAndConvertItems(RouteSegmentSqlBuilder().withAll().filterByTripId { FilterOption.IN(it, tripIds) }.buildSql())
            .subscribeOn(Schedulers.io())
            .toObservable()
            .map<ListScreenModel<RouteSegment>> { ListScreenModel.Loaded(it) }
            .onErrorReturn { ListScreenModel.Failure(it) }
            .startWith(ListScreenModel.InProgress())

    fun loadSegmentToSegmentStyles(builder: DrawIngredientsSqlBuilder): Single<Map<Int, List<SegmentStyle>>> {
        // buildSql runs now on the calling thread, outside fromCallable; only the query moves to
        // io.
        val rawSql = builder.buildSql()
        return Single.fromCallable { loadStyles(rawSql) }.subscribeOn(Schedulers.io())
    }

    suspend fun loadSegmentIdsAndStyles(builder: DrawIngredientsSqlBuilder): Map<Int, List<SegmentStyle>> {
        val rawSql = builder.buildSql()
        return withContext(Dispatchers.IO) { loadStyles(rawSql) }
    }

    private fun loadStyles(rawSql: RawSql): Map<Int, List<SegmentStyle>> {
        // LinkedHashMap and LinkedHashSet keep first-seen order and drop repeats: rows (5,2),
        // (5,2), (5,7) give segment 5 the ids [2, 7].
        val colourIds = LinkedHashMap<Int, MutableSet<Int>>()
        loader.simpleLoad(rawSql).use { cursor ->
            val segmentIndex = cursor.columnNames.indexOf(DrawIngredientsSqlBuilder.SEGMENT_ID)
            val valueIndex = cursor.columnNames.indexOf(DrawIngredientsSqlBuilder.VALUE)
            while (cursor.moveToNext()) {
                colourIds.getOrPut(cursor.getInt(segmentIndex)) { LinkedHashSet() }.add(cursor.getInt(valueIndex))
            }
        }
        // Read once per load, so all styles share the router settings' line style.
        val routerSettings = BaseDormerenApplication.settings.databaseSettings.routerSettings
        val colours = ColorParamMemory.getColorParams().associate { it.id to it.colorValue }
        // A colour id with no colour param falls back to plain blue. Every style has width 3.
        return colourIds.mapValues { (_, ids) ->
            ids.map { SegmentStyle(colours[it] ?: ColorValue.Single(Color.BLUE), STYLE_WIDTH, routerSettings.lineStyle) }
        }
    }

    companion object {
        private const val STYLE_WIDTH = 3f
    }
}
