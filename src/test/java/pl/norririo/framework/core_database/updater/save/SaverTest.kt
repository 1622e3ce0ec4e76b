/*
 * Runs Saver.saveData against a DormerenDatabase and reads the item table back with raw queries. A
 * batch whose second model fails leaves none of the first model's rows. A model with a column the
 * table lacks still saves. A later save of the same id leaves one row holding the later name.
 */
package pl.norririo.framework.core_database.updater.save

import android.database.SQLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase

/** The rules the content sync's save rests on: all or nothing, unknown columns skipped, rows sent again replace. */
@RunWith(RobolectricTestRunner::class)
class SaverTest {

    @Test
    fun failedRowSavesNothingAndResentRowReplaces() {
        val database = DormerenDatabase(RuntimeEnvironment.getApplication(), DatabaseConfiguration(49, "https://trails.example/"))
        fun count() = database.readableDatabase.rawQuery("SELECT COUNT(*) FROM item", null).use { it.moveToFirst(); it.getInt(0) }
        val item = UpdateModel("item", listOf("id", "name", "unknown"), listOf(arrayOf<Any>(1.0, "A", 1)))
        try {
            // The trip row puts text into item_id, so this call must end in SQLException; the item
            // row in the same batch is undone with it, as the zero count shows.
            Saver(database).saveData(listOf(item, UpdateModel("trip", listOf("item_id"), listOf(arrayOf<Any>("x")))))
            fail("row with a text id saved")
        } catch (e: SQLException) {
        }
        assertEquals(0, count())

        Saver(database).saveData(listOf(item))
        // Same id 1, now named B: one row with name B means the earlier row was replaced rather
        // than kept or duplicated.
        Saver(database).saveData(listOf(UpdateModel("item", listOf("id", "name"), listOf(arrayOf<Any>(1.0, "B")))))
        database.readableDatabase.rawQuery("SELECT COUNT(*), name FROM item", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            assertEquals("B", it.getString(1))
        }
    }
}
