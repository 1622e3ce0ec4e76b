/*
 * Declares named Task instances, each built from a fixed string key.
 */
package pl.dormeren.amistad.pttk.settings

import pl.norririo.framework.core.taskSystem.Task

object PttkTasks {

    val START_WITH_CUSTOM_LOADER = Task("start_with_custom_loader")
    val SHOW_TRIP_PANEL_ON_START = Task("show_trip_panel_on_start")
    /**
     * Its key is "select_recorded_trip_task", without a by-id suffix.
     */
    val SELECT_RECORDED_TRIP_TASK_BY_ID = Task("select_recorded_trip_task")
    val START_ROUTE_SEARCH = Task("route_search")
}
