/*
 * Names the start-up tasks of the global map screen, each a Task built from its own name as a
 * string.
 */
package pl.norririo.framework.core_dormeren_framework.tasks

import pl.norririo.framework.core.taskSystem.Task

/**
 * Start-up tasks the global map screen understands.
 */
object GlobalMapTasks {
    val ENABLE_POI_FILTER = Task("ENABLE_POI_FILTER")
    val LOAD_POIS_FROM_RAW_SQL = Task("LOAD_POIS_FROM_RAW_SQL")
    val OBSERVE_SQL_SEGMENTS = Task("OBSERVE_SQL_SEGMENTS")
    /**
     * RouterTypePickHelper chooses between these two tasks by the app's router type.
     */
    val PREAPARE_GLOBAL_GPX_ROUTER = Task("PREAPARE_GLOBAL_GPX_ROUTER")
    val PREAPARE_GLOBAL_NAVIGATION_ROUTER = Task("PREAPARE_GLOBAL_NAVIGATION_ROUTER")
    val PUT_POIS_AS_SIMPLE_ITEMS = Task("PUT_POIS_AS_SIMPLE_ITEMS")
    val SELECT_POI = Task("SELECT_POI")
    val SELECT_TRIP_BY_ID = Task("SELECT_TRIP_BY_ID")
    val SHOW_ALL_POIS = Task("SHOW_ALL_POIS")
}
