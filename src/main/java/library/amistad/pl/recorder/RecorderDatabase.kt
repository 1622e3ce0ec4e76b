/*
 * Room database that stores RecordedRoute rows at schema version 8, with PointConverter
 * translating the point fields.
 */
package library.amistad.pl.recorder

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import library.amistad.pl.recorder.point.PointConverter
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.route.RouteDao

/**
 * Each step of VERSION needs a migration.
 */
@Database(entities = [RecordedRoute::class], version = RecorderDatabase.VERSION)
@TypeConverters(PointConverter::class)
abstract class RecorderDatabase: RoomDatabase() {

    companion object Configuration {
        const val DATABASE_NAME = "route.db"
        const val VERSION: Int = 8
    }

    abstract val routeDao: RouteDao
}
