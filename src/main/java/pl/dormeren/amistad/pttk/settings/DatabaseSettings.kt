/*
 * Configures the data layer for one site: a single DatabaseConfiguration with its origin URL and
 * planner interferer, the RouterSettings object from this package, reversed durations turned on,
 * and the Dormeren database manager.
 */
package pl.dormeren.amistad.pttk.settings

import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.interferer.PlannerInterferer

object DatabaseSettings : AbstractDatabaseSettings() {

    /**
     * The interferer list is mutable, so more interferers can be added to this configuration after
     * it is built.
     */
    override val databaseConfigurations: List<DatabaseConfiguration> = listOf(
        DatabaseConfiguration(
            siteId = 49,
            originDatabaseCompatUrl = "https://trails.example/",
            interferers = mutableListOf<DatabaseInterferer>(PlannerInterferer)
        )
    )
    override val routerSettings: AbstractRouterSettings = RouterSettings
    override val reversedDurationEnabled = true
    /**
     * The Dormeren manager is used for every configuration listed above.
     */
    override val databaseManager: AbstractDatabaseManager = DormerenDatabaseManager
}
