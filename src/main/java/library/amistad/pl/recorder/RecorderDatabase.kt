package library.amistad.pl.recorder

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import library.amistad.pl.recorder.point.PointConverter
import library.amistad.pl.recorder.route.RecordedRoute
import library.amistad.pl.recorder.route.RouteDao

/**
 * The annotation version and VERSION must change together, and each step needs a migration.
 */
@Database(entities = [RecordedRoute::class], version = 8)
@TypeConverters(PointConverter::class)
abstract class RecorderDatabase: RoomDatabase() {

    companion object Configuration {
        const val DATABASE_NAME = "route.db"
        const val VERSION: Int = 8
    }

    abstract val routeDao: RouteDao
}
