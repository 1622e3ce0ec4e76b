/*
 * Keeps planner membership in a database table and lets callers watch it. Adding and removing
 * write the table and then push a tick on changes. observeItem re-runs the membership query on the
 * io scheduler for each tick. Because changes starts with a value, a new observer gets the current
 * state at once.
 */
package pl.norririo.framework.dormeren_framework.planner

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_database.databaseUtils.insertOrThrow
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.interferer.PlannerInterferer
import pl.norririo.framework.dormeren_database.types.PlannerType

/**
 * The user's planner: items saved for later, kept in the content database's planner table.
 */
object PlannerManager {

    /**
     * Carries no data, only ticks. Its replayed latest tick makes each subscriber query
     * immediately.
     */
    private val changes = BehaviorSubject.createDefault(Unit)

    /**
     * Whether the item is in the planner, now and after every change.
     */
    fun observeItem(id: Int, type: PlannerType = PlannerType.ITEM): Observable<Boolean> =
        changes.observeOn(Schedulers.io()).map { contains(id, type) }

    /**
     * True when at least one row matches both id and type.
     */
    private fun contains(id: Int, type: PlannerType): Boolean =
        DormerenDatabaseManager.readableDatabase.rawQuery(
            "SELECT 1 FROM ${PlannerInterferer.TABLE} WHERE item_id = CAST(? AS INTEGER) AND type = ?",
            arrayOf(id.toString(), type.toString())
        ).use { it.moveToFirst() }

    fun addToPlanner(id: Int, type: PlannerType = PlannerType.ITEM) {
        DormerenDatabaseManager.currentDatabase.useWritableDatabase(false) {
            it.insertOrThrow(PlannerInterferer.TABLE, "item_id" to id, "type" to type.toString())
        }
        // The tick follows the write block, so observers re-query the new contents. If the write
        // throws, no tick is sent.
        changes.onNext(Unit)
    }

    fun removeFromPlanner(id: Int, type: PlannerType = PlannerType.ITEM) {
        DormerenDatabaseManager.currentDatabase.useWritableDatabase(false) {
            it.delete(PlannerInterferer.TABLE, "item_id = ? AND type = ?", arrayOf(id.toString(), type.toString()))
        }
        changes.onNext(Unit)
    }
}
