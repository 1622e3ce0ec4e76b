/*
 * Turns trip queries into DrawIngredient values for map drawing and publishes them on one merged
 * stream. A raw SQL query goes into one of two relays, chosen by the configured router type. The
 * navigation relay loads matching trips, filters segments by their trip ids and loads per-segment
 * styles. The basic relay loads the trips' segments directly. A third subject carries ingredients
 * built by the coroutine overload and by loadAll, and callers subscribe to drawIngredientEmitter,
 * which the non-suspend public methods return.
 */
package pl.norririo.framework.dormeren_framework.filterAndSort

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.RxRelay.BiRxRelay
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.SegmentStyle
import pl.norririo.framework.core_dormeren_framework.state.ListScreenModel
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.SimpleTripConverter
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.framework.dormeren_framework.repository.ItemRepository
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.dormeren.core_framework.router.Router

class RouterSegmentFilterer(private val tripRepository: ItemRepository<SimpleTrip> = ItemRepository(SimpleTripConverter())) {

    private val builder = DrawIngredientsSqlBuilder()
    private val routeSegmentRepository = RouteSegmentRepository(RouteSegmentConverter())

    /**
     * switchMapSingle drops a pending trip lookup when newer SQL arrives, so only the latest query
     * reaches the segment lookup.
     */
    private val navigationDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(transformation = { input ->
        input
            .switchMapSingle { sql -> tripRepository.getAndConvertItems(sql) }
            .map { trips -> FilterOption.IN("trip_has_route_segment.trip_id", trips.map { it.id }) }
            .map { filter ->
                builder.withIntParam { FilterOption.EQ(it, BaseDormerenApplication.settings.databaseSettings.routerSettings.segmentColorParamId.toString()) }
                // The value mapped here is not used downstream: the next step queries with the
                // shared builder field that these calls have just changed, on every emission.
                builder.addFilterOption(filter)
            }
            .flatMap { routeSegmentRepository.loadSegmentToSegmentStyles(builder).toObservable() }
            .map { convertMapToDrawIngredient(it) }
    })

    /**
     * flatMapSingle keeps every query's result, so overlapping queries may each emit; a screen
     * model that is not Loaded becomes an empty list, still emitting a Basic ingredient with no
     * segments.
     */
    private val basicDrawIngredientRelay = BiRxRelay<RawSql, DrawIngredient>(transformation = { input ->
        input
            .flatMapSingle { sql -> tripRepository.getAndConvertItems(sql) }
            .flatMap { routeSegmentRepository.loadSegmentsByTripId(tripIds = it.map { trip -> trip.id }).map { screenModel -> if (screenModel is ListScreenModel.Loaded)  screenModel.data else emptyList() } }
            .map { DrawIngredient.Basic(it) }
    })

    /**
     * Being a BehaviorSubject, it replays the latest custom ingredient to each new subscriber.
     */
    val customDrawIngredientEmitter = BehaviorSubject.create<DrawIngredient>()

    /**
     * Output of the three sources is interleaved as it arrives, with no ordering between them.
     */
    val drawIngredientEmitter: Observable<DrawIngredient> = navigationDrawIngredientRelay.observable.mergeWith(basicDrawIngredientRelay.observable).mergeWith(customDrawIngredientEmitter)

    // Keeps only the router segments that have a style in the given map
    private fun convertMapToDrawIngredient(segmentToColorMap: Map<Int, List<SegmentStyle>>): DrawIngredient.Navigation {
        // segments starts empty and is only set inside the post callback, so the return sees
        // whatever that callback has assigned by then.
        var segments: List<RouteSegment> = ArrayList()
        BaseDormerenApplication.controlledRouter.post { router ->
            segments = router.segmentMap.filter { segment -> segmentToColorMap.any { it.key == segment.key } }.values.toList()
        }
        return DrawIngredient.Navigation(segments, segmentToColorMap)
    }

    fun filterAndFill(rawSql: RawSql): Observable<DrawIngredient> {
        // Router types other than NAVIGATION and GPX push nothing, but the merged stream is still
        // returned.
        when (BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> navigationDrawIngredientRelay.pushToRelay(rawSql)
            RouterType.GPX -> basicDrawIngredientRelay.pushToRelay(rawSql)
            else -> {}
        }
        return drawIngredientEmitter
    }

    fun filterAndFill(builder: ItemSqlBuilder): Observable<DrawIngredient> {
        return filterAndFill(builder.buildSql())
    }

    suspend fun filterAndFill(categoryFilterOption: FilterOption){
        // A fresh builder keeps this filter out of the shared builder used by the navigation
        // relay; the result goes to the custom subject instead of being returned.
        val builder = DrawIngredientsSqlBuilder()
        builder.addFilterOption(categoryFilterOption)
        val segmentToColorMap = routeSegmentRepository.loadSegmentIdsAndStyles(builder)
        val drawIngredient = convertMapToDrawIngredient(segmentToColorMap)
        customDrawIngredientEmitter.onNext(drawIngredient)
    }

    fun loadAll(router : Router): Observable<DrawIngredient> {
        // No database query here: the router's full segment list is published directly, with its
        // style map only in navigation mode.
        when (BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION ->
                customDrawIngredientEmitter.onNext(DrawIngredient.Navigation(router.allSegments, router.styleMap))
            RouterType.GPX -> customDrawIngredientEmitter.onNext(DrawIngredient.Basic(router.allSegments))
            else -> {}
        }
        return drawIngredientEmitter
    }
}
