/*
 * Declares the Room schema: six entity tables, the schema version and the file name used by
 * PttkDatabaseModule. Room generates the subclass that implements the four abstract DAO
 * properties.
 */
package pl.dormeren.amistad.pttk.userdatabase

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import pl.dormeren.amistad.pttk.userdatabase.converter.ItemIdConverter
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyMapAreaDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.PointModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.SegmentModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.gpx.GpxTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myOfflineMapArea.MyOfflineMapAreaModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myPlace.MyPlaceModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripModel

/**
 * With exportSchema false, Room writes no schema JSON at build time.
 */
@Database(
    entities = [PointModel::class, SegmentModel::class, UserTripModel::class, GpxTripModel::class,
        MyPlaceModel::class, MyOfflineMapAreaModel::class],
    version = PttkUserDatabase.VERSION,
    exportSchema = false
)
/**
 * Declared at database level, so ItemIdConverter applies to every entity and DAO listed here.
 */
@TypeConverters(ItemIdConverter::class)
abstract class PttkUserDatabase : RoomDatabase() {

    abstract val gpxDao: GpxTripDao
    abstract val myPlaceDao: MyPlaceDao
    abstract val myTripDao: MyTripDao
    abstract val myAreasDao: MyMapAreaDao

    /**
     * Raising VERSION needs a matching Migration registered in PttkDatabaseModule, or files
     * already at 15 have no upgrade path.
     */
    companion object Configuration {
        const val DATABASE_NAME = "pttk_user.db"

        // v15: places += visible
        const val VERSION = 15
    }
}
