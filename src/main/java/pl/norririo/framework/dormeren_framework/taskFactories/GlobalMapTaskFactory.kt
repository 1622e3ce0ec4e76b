/*
 * Wraps global map fragment actions as pairs of a lambda and a GlobalMapTasks key: callers run the
 * lambda through first and identify it through second. The POI tasks fill the fragment with POIs,
 * then call observePois. The filter task and the router tasks call other fragment methods. The
 * object keeps no mutable state.
 */
package pl.norririo.framework.dormeren_framework.taskFactories

import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_dormeren_framework.router.style.DrawIngredient
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_dormeren_framework.types.CategoryType
import pl.norririo.framework.dormeren_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.dormeren_framework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Each task pairs a lambda run against a global map fragment with its GlobalMapTasks key.
 */
object GlobalMapTaskFactory {

    /**
     * Calls loadPois with the caller's builder before observePois.
     */
    val showPoiTask:
            Pair<(ItemSqlBuilder, AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { sqlBuilder: ItemSqlBuilder, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.loadPois(sqlBuilder)
            fragment.observePois()
        } to GlobalMapTasks.SHOW_ALL_POIS

    /**
     * Takes no builder argument: filters always come from the fragment's own defaultPoiSqlBuilder,
     * after dismiss observation is registered.
     */
    val enablePoiFilterTask:
            Pair<(AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.observeOnDialogDissmiss()
            fragment.loadAndObserveFilters(fragment.defaultPoiSqlBuilder)
        } to GlobalMapTasks.ENABLE_POI_FILTER

    /**
     * Invokes only the lambda of showPoiTask, so no Task key is attached, and it builds a new
     * ItemSqlBuilder on every call.
     */
    val defaultShowPoiTask = { fragment: AbstractGlobalMapFragment<*, *> ->
        showPoiTask
            .first(ItemSqlBuilder().withSimple().withHasSound().filterByType {
                // Keeps only items whose type equals CategoryType.PLACE, on top of the withSimple
                // and withHasSound settings.
                FilterOption.EQ(it, CategoryType.PLACE)
            }, fragment)
    }

    /**
     * The sql argument may be null and is passed on unchanged together with the stylist builder.
     */
    val prepareGlobalNavigationRouterTask: Pair<(RawSql?, DrawIngredient.() -> RouterStylist, AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { sql: RawSql?, stylist: DrawIngredient.() -> RouterStylist, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.prepareNavigationGlobalRouter(sql, stylist)
        } to GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER

    /**
     * Has the same signature as the navigation task but calls prepareGlobalRouter instead.
     */
    val prepareGlobalRouterTask: Pair<(RawSql?, DrawIngredient.() -> RouterStylist, AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { sql: RawSql?, stylist: DrawIngredient.() -> RouterStylist, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.prepareGlobalRouter(sql, stylist)
        } to GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER

    /**
     * Hands over a ready list rather than querying, then observes as the load tasks do.
     */
    val putPoisTask: Pair<(List<AbstractSimpleItem>, AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { poiList: List<AbstractSimpleItem>, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.putPois(poiList)
            fragment.observePois()
        } to GlobalMapTasks.PUT_POIS_AS_SIMPLE_ITEMS

    /**
     * Unlike the router tasks, this requires a non-null RawSql.
     */
    val loadPoisTask: Pair<(RawSql, AbstractGlobalMapFragment<*, *>) -> Unit, Task> =
        { sql: RawSql, fragment: AbstractGlobalMapFragment<*, *> ->
            fragment.loadPois(sql)
            fragment.observePois()
        } to GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL
}
