/*
 * Holds the Room migration from schema version 8 to 9, which creates the three tables for GPX
 * trips, their segments and their points.
 */
package pl.dormeren.amistad.pttk.userdatabase.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migrations {
    val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this step run on a database that already has the table without
            // failing.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `gpx_segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isReversed` INTEGER NOT NULL, `zoom` INTEGER NOT NULL, `tripId` INTEGER NOT NULL)"
            )

            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `gpx_trips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `length` REAL NOT NULL, `duration` INTEGER NOT NULL)"
            )

            // Points refer to segments by segmentId, and segments to trips by tripId, only as
            // plain columns with no foreign key constraint, so deletes do not cascade.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `gpx_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `elevation` REAL NOT NULL, `zoom` INTEGER NOT NULL, `segmentId` INTEGER NOT NULL)"
            )
        }
    }
}
