/*
 * Writes downloaded update batches into one writable-database session, one UpdateModel per table.
 * For each batch it reads the table's current columns, inserts every row by pairing values with
 * body.structure names, drops values whose column is absent, and reports progress after each
 * table. A final completed state follows the database block; an insert failure is rethrown.
 */
package pl.norririo.framework.core_database.updater.save

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.databaseUtils.insertOrThrow
import pl.norririo.framework.core_database.updater.models.UpdateModel

class Saver(private val controlledDatabase: ControlledDatabase) {
    /**
     * Template state, only copied with new progress and never changed.
     */
    private val saveTask = TaskState("Zapisywanie danych do bazy", 0)

    fun saveData(bodyList: List<UpdateModel>, enableWriteAheadLogging: Boolean = false, taskReceiver: ((TaskState) -> Unit)? = null) {
        controlledDatabase.useWritableDatabase(enableWriteAheadLogging) { database ->
            bodyList.forEachIndexed { index, body ->
                // Read the existing column names of the target table
                val columns = database.query(body.table, null, null, null, null, null, null, "0")
                    .use { it.columnNames }
                body.data.forEach { row -> doSave(row, body, columns, database) }
                // Integer progress: with 3 batches, after the second it sends 2*100/3 = 66.
                taskReceiver?.invoke(saveTask.copy(progress = (index + 1) * 100 / bodyList.size))
            }
        }
        // Reached only if the database block returns without throwing.
        taskReceiver?.invoke(saveTask.copy(progress = 100, isCompleted = true))
    }

    private fun doSave(row: Array<Any>, body: UpdateModel, columns: Array<String>, database: SQLiteDatabase) {
        // Values whose column is missing from the table are skipped
        val args = row.mapIndexedNotNull { index, value ->
            if (columns.contains(body.structure[index])) {
                // Value at position index belongs to the column named at the same position in
                // structure.
                body.structure[index] to value
            } else {
                println("Wrong schema. Skipping ${body.structure[index]}")
                null
            }
        }.toTypedArray()

        try {
            database.insertOrThrow(body.table, *args)
        } catch (exception: SQLException) {
            println("Something weird happend!")
            throw exception
        }
    }
}
