package pl.norririo.framework.core_dormeren_framework.database

import android.content.Context
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.main.DatabaseConfiguration

/**
 * The content database of one site, "dormeren_<siteId>.db", created from [DormerenSchema].
 */
class DormerenDatabase(context: Context, val configuration: DatabaseConfiguration) : ControlledDatabase(
    context,
    "dormeren_${configuration.siteId}.db",
    DormerenSchema.VERSION,
    DormerenSchema.tables,
    configuration.interferers
)
