package pl.norririo.framework.core_dormeren_framework.router

import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.tasks.GlobalMapTasks
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateRouterTask

/**
 * Picks the router tasks that fit the app's router type (from the settings).
 */
object RouterTypePickHelper {

    /**
     * The service task that builds the router of the app's type.
     */
    val CREATE_ROUTER_TASK: ServiceTask
        get() = when (routerType) {
            RouterType.NAVIGATION -> CreateNavigationRouterTask.CreateNavigationRouterServiceTask()
            RouterType.GPX -> CreateRouterTask.CreateRouterServiceTask()
        }

    /**
     * The global map's start task that draws the router of the app's type.
     */
    val PREAPARE_GLOBAL_ROUTER: Task
        get() = when (routerType) {
            RouterType.NAVIGATION -> GlobalMapTasks.PREAPARE_GLOBAL_NAVIGATION_ROUTER
            RouterType.GPX -> GlobalMapTasks.PREAPARE_GLOBAL_GPX_ROUTER
        }

    private val routerType: RouterType
        get() = BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType
}
