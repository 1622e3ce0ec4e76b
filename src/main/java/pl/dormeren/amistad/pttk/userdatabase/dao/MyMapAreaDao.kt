/*
 * Room access to saved offline map areas in my_areas. It offers a Flowable that re-emits on table
 * changes, blocking lists, an insert and a delete by id.
 */
package pl.dormeren.amistad.pttk.userdatabase.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Flowable
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myOfflineMapArea.MyOfflineMapAreaModel

@Dao
interface MyMapAreaDao {

    @Query("SELECT * FROM my_areas")
    fun observeAllAreas(): Flowable<List<MyOfflineMapAreaModel>>

    /**
     * Returns every area except the one with the given id.
     */
    @Query("SELECT * FROM my_areas WHERE id != :id")
    fun getAreasBut(id : Int): List<MyOfflineMapAreaModel>

    @Query("SELECT * FROM my_areas")
    fun getAllAreas(): List<MyOfflineMapAreaModel>

    @Insert
    fun save(myArea: MyOfflineMapAreaModel): Long

    @Query("DELETE FROM my_areas WHERE id = :id")
    fun removeMyArea(id: Int)


}
