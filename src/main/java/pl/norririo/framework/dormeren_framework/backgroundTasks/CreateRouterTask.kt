/*
 * When the router settings choose GPX, passes every route segment that has points to
 * createBasicRouter. No styles are loaded.
 */
package pl.norririo.framework.dormeren_framework.backgroundTasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository

/**
 * For a GPX router: builds the router from every segment of the database, drawn plain.
 */
class CreateRouterTask(private val database: DormerenDatabase) :
    BackgroundTask(CreateRouterServiceTask(), false, false, true, false) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        // With any other router type it returns at once and sends no state; NAVIGATION is handled
        // by CreateNavigationRouterTask.
        if (BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType != RouterType.GPX) return
        val state = TaskState("Przygotowanie tras", 0)
        receiver(state)
        // Uses the same segment query and empty-points filter as the navigation task, so both
        // kinds of router see the same segments.
        val segments = RouteSegmentRepository().simpleGetAndConvertItems(RouteSegmentSqlBuilder().withAll().buildSql())
            .filter { it.rawPoints.isNotEmpty() }
        BaseDormerenApplication.controlledRouter.createBasicRouter(segments)
        // The copy keeps the task's title and reports 100 with isCompleted set.
        receiver(state.copy(progress = 100, isCompleted = true))
    }

    class CreateRouterServiceTask : FrameworkServiceTask("create_router_task") {
        /**
         * Nothing is written to or read from the parcel; a fresh instance has the same key and so
         * equals the original.
         */
        companion object CREATOR : Parcelable.Creator<CreateRouterServiceTask> {
            override fun createFromParcel(parcel: Parcel) = CreateRouterServiceTask()
            override fun newArray(size: Int) = arrayOfNulls<CreateRouterServiceTask>(size)
        }
    }
}
