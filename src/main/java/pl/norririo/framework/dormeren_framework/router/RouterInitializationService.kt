package pl.norririo.framework.dormeren_framework.router

import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateNavigationRouterTask
import pl.norririo.framework.dormeren_framework.backgroundTasks.CreateRouterTask

/**
 * Builds the router outside the start-up service, for screens opened when no router exists (e.g.
 * after the process was restarted straight into the map).
 */
object RouterInitializationService {

    /**
     * Builds, on a worker thread, the router of the app's type from the current content database.
     */
    fun defaultStart() {
        val controlledRouter = BaseDormerenApplication.controlledRouter
        if (controlledRouter.isAlive) return
        controlledRouter.initListeners()
        val database = DormerenDatabaseManager.currentDatabase
        when (BaseDormerenApplication.settings.databaseSettings.routerSettings.routerType) {
            RouterType.NAVIGATION -> CreateNavigationRouterTask(database)
            RouterType.GPX -> CreateRouterTask(database)
        }.start()
    }
}
