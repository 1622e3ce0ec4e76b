/*
 * Room access to saved places. It offers RxJava Flowable or Single reads of the whole table, a
 * coroutine Flow for one place, and insert, update and delete by entity.
 */
package pl.dormeren.amistad.pttk.userdatabase.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myPlace.MyPlaceModel

@Dao
interface MyPlaceDao {
    @Query("SELECT * FROM places")
    fun observeAllPlaces(): Flowable<List<MyPlaceModel>>

    @Query("SELECT * FROM places")
    fun getAllPlaces(): Single<List<MyPlaceModel>>

    @Insert
    fun save(myPlace: MyPlaceModel): Long

    @Update
    fun update(myPlace: MyPlaceModel)

    @Query("SELECT * FROM places WHERE id = :id")
    fun observePlace(id: Long): Flow<MyPlaceModel>

    @Delete
    fun removeMyPlace(myPlace: MyPlaceModel)

}
