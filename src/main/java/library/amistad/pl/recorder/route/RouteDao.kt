/*
 * Declares the Room queries on RecordedRoute rows with both RxJava and coroutine return types; an
 * endTime of 0 separates the one unfinished route from the finished ones.
 */
package library.amistad.pl.recorder.route

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

@Dao
interface RouteDao {
    @Query("SELECT * FROM RecordedRoute ORDER BY startTime DESC")
    fun getRoutes(): Single<List<RecordedRoute>>

    /**
     * Returns only the newest route still at endTime 0; when there is none, Room fails the Single
     * with an error rather than emitting null.
     */
    @Query("SELECT * FROM RecordedRoute WHERE endTime = 0 ORDER BY startTime DESC LIMIT 1")
    fun getActiveRoute(): Single<RecordedRoute>

    @Query("SELECT * FROM RecordedRoute WHERE id = :routeId")
    fun getRoute(routeId: Long): Single<RecordedRoute>

    @Insert
    fun insertRoute(route: RecordedRoute): Long

    @Query("SELECT * FROM RecordedRoute WHERE id = :routeId")
    fun observeRoute(routeId: Long): Flowable<RecordedRoute>

    @Update
    fun update(route: RecordedRoute)

    @Update
    suspend fun updateCoroutines(route: RecordedRoute)

    @Delete
    fun removeRoute(route: RecordedRoute)

    @Query("DELETE FROM RecordedRoute WHERE id = :routeId")
    fun removeRoute(routeId: Long)

    @Query("SELECT * FROM RecordedRoute WHERE id = :routeId")
    fun observeRouteCoroutines(routeId: Long): Flow<RecordedRoute>

    /**
     * Lists finished routes only, newest first, and emits again whenever the table changes.
     */
    @Query("SELECT * FROM RecordedRoute WHERE endTime != 0 ORDER BY startTime DESC")
    fun observeRoutes(): Flowable<List<RecordedRoute>>
}
