/*
 * Builds a throwaway Room database only to read the current schema's CREATE statements from
 * sqlite_master. It replays them into the app's own database file with the visible column removed,
 * inserts one place and stamps the file as version 14. Asking koin for MyPlaceDao then makes Room
 * open that older file and run the 14→15 migration. The test checks that the single row keeps its
 * name and description and comes out visible. The file must be written and stamped before the DAO
 * first touches the database, or there is no old file to migrate.
 */
package pl.dormeren.amistad.pttk.userdatabase

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.userdatabase.UserData.koin
import pl.dormeren.amistad.pttk.userdatabase.UserData.offMain
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao

/** Migration 14→15: the app opens a version-14 file (places without visible) and keeps its places, now visible. */
@RunWith(RobolectricTestRunner::class)
class UserDatabaseMigrationTest {

    @Test
    fun version14PlacesStayAndBecomeVisible() {
        val app = RuntimeEnvironment.getApplication()
        // Version 15's tables as Room makes them; version 14 had the same but places.visible.
        val schema = Room.databaseBuilder(app, PttkUserDatabase::class.java, "schema.db").build()
        val statements = offMain {
            // Rows with a null sql are the automatic indices. SQLite's internal tables,
            // android_metadata and room_master_table are left out, so only the app's own tables
            // and indices are replayed.
            schema.openHelper.writableDatabase.query(
                "SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite%' AND name NOT IN ('android_metadata', 'room_master_table')"
            ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        }
        schema.close()
        val file = app.getDatabasePath(PttkUserDatabase.DATABASE_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            statements.forEach { db.execSQL(it.replace(", `visible` INTEGER NOT NULL", "")) }
            db.execSQL("INSERT INTO places (name, description, latitude, longitude, photoPath) VALUES (?, ?, ?, ?, ?)", arrayOf("Stary młyn", "z wersji 14", 50.9, 16.3, null))
            // Setting user_version to 14 makes Room treat the file as older than the current
            // schema when it next opens it.
            db.version = 14
        }

        // single() fails if the migration lost the row or duplicated it.
        val place = offMain { koin<MyPlaceDao>().getAllPlaces().blockingGet() }.single()
        assertEquals("Stary młyn", place.name)
        assertEquals("z wersji 14", place.description)
        // The row was inserted with no visible column at all, so true here comes from the
        // migration's handling of existing rows.
        assertTrue(place.visible)
    }
}
