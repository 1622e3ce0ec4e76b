package pl.dormeren.amistad.pttk.userdatabase

import androidx.room.RoomDatabase
import pl.dormeren.amistad.pttk.userdatabase.dao.GpxTripDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyMapAreaDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao

abstract class PttkUserDatabase : RoomDatabase() {

    abstract val gpxDao: GpxTripDao
    abstract val myPlaceDao: MyPlaceDao
    abstract val myTripDao: MyTripDao
    abstract val myAreasDao: MyMapAreaDao

    /**
     * Raising VERSION needs a matching Migration in PttkDatabaseModule. Changing DATABASE_NAME
     * opens a new, empty file instead of the existing data.
     */
    companion object Configuration {
        const val DATABASE_NAME = "pttk_user.db"

        // v15: my_places += visible
        const val VERSION = 15
    }
}
