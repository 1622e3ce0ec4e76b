/*
 * Builds a Koin module that provides the app's Room user database as one shared instance and
 * exposes its four DAOs as singletons taken from it. Each DAO definition resolves the database
 * through get, so all of them share one database and its single connection setup.
 */
package pl.dormeren.amistad.pttk.userdatabase

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyMapAreaDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao

object PttkDatabaseModule {

    operator fun invoke() = module {
        // Koin's single runs this builder only on first request, so the file is opened and
        // migrated once per process.
        single<PttkUserDatabase> {
            Room.databaseBuilder(
                androidApplication(),
                PttkUserDatabase::class.java,
                PttkUserDatabase.DATABASE_NAME,
            )
                .addMigrations(
                    object : Migration(14, 15) {
                        // Room runs this only when the stored file is at version 14; no other
                        // upgrade path is registered.
                        override fun migrate(database: SupportSQLiteDatabase) {
                            // istniejace spoty — domyslnie widoczne
                            database.execSQL("ALTER TABLE places ADD COLUMN visible INTEGER NOT NULL DEFAULT 1")
                        }
                    },
                )
                .build()
        }
        single<MyPlaceDao> {
            get<PttkUserDatabase>().myPlaceDao
        }
        single<GpxTripDao> {
            get<PttkUserDatabase>().gpxDao
        }
        single<MyTripDao> {
            get<PttkUserDatabase>().myTripDao
        }
        single<MyMapAreaDao> {
            get<PttkUserDatabase>().myAreasDao
        }
    }
}
