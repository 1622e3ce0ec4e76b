package pl.norririo.framework.core_database.configuration

import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration

abstract class AbstractDatabaseSettings {
    abstract val databaseConfigurations: List<DatabaseConfiguration>
    abstract val databaseManager: AbstractDatabaseManager
    abstract val routerSettings: AbstractRouterSettings
    /**
     * Whether trips carry a separate duration for walking them end to start.
     */
    abstract val reversedDurationEnabled: Boolean
}
