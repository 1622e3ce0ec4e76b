/*
 * Reads every route segment and drops those without points. It then loads a colour value per
 * segment and trip from the trips' item_param rows and hands both to the application's controlled
 * router. It does this only when the router settings choose NAVIGATION.
 */
package pl.norririo.framework.dormeren_framework.backgroundTasks

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.runBlocking
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase
import pl.norririo.framework.core_dormeren_framework.router.RouterIngredients
import pl.norririo.framework.dormeren_database.sqlBuilder.route.DrawIngredientsSqlBuilder
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.repository.router.RouteSegmentRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * For a NAVIGATION router: builds the router from every segment of the database, each styled
 * with the colours of the trips running over it.
 */
class CreateNavigationRouterTask(private val database: DormerenDatabase) :
    BackgroundTask(CreateNavigationRouterServiceTask(), false, false, true, false) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val routerSettings = BaseDormerenApplication.settings.databaseSettings.routerSettings
        // Any other router type returns at once, without sending a state to the receiver.
        if (routerSettings.routerType != RouterType.NAVIGATION) return
        val state = TaskState("Przygotowanie tras", 0)
        receiver(state)
        val repository = RouteSegmentRepository()
        // Segments whose rawPoints are empty are dropped before the router is built.
        val segments = repository.simpleGetAndConvertItems(RouteSegmentSqlBuilder().withAll().buildSql())
            .filter { it.rawPoints.isNotEmpty() }
        // runBlocking holds this background thread until the styles are loaded. The filter keeps
        // only the item_param rows of the settings' segmentColorParamId, so each segment and trip
        // pair carries that trip's colour value.
        val styles = runBlocking {
            repository.loadSegmentIdsAndStyles(
                DrawIngredientsSqlBuilder().withIntParam { FilterOption.EQ(it, routerSettings.segmentColorParamId) }
            )
        }
        BaseDormerenApplication.controlledRouter.createNavigationRouter(RouterIngredients(segments, styles))
        // Progress goes from 0 straight to 100 with isCompleted set, with no steps in between.
        receiver(state.copy(progress = 100, isCompleted = true))
    }

    class CreateNavigationRouterServiceTask : FrameworkServiceTask("create_navigation_router_task") {
        /**
         * The parcel carries no data, so unparcelling just makes a new task. FrameworkServiceTask
         * matches tasks by key.
         */
        companion object CREATOR : Parcelable.Creator<CreateNavigationRouterServiceTask> {
            override fun createFromParcel(parcel: Parcel) = CreateNavigationRouterServiceTask()
            override fun newArray(size: Int) = arrayOfNulls<CreateNavigationRouterServiceTask>(size)
        }
    }
}
