package pl.norririo.framework.dormeren_database.interferer

import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core_database.main.DatabaseInterferer

/**
 * Keeps the user's planner (saved items) in the content database, in a table of its own that
 * updates never write.
 */
object PlannerInterferer : DatabaseInterferer {
    const val TABLE = "planner"

    override fun onOpen(database: SQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (item_id INTEGER NOT NULL, type TEXT NOT NULL, PRIMARY KEY (item_id, type))")
    }
}
