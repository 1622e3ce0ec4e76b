package library.amistad.pl.recorder.route

import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

interface RouteDao {
    fun getRoutes(): Single<List<RecordedRoute>>

    /**
     * An error here is read by RouteRepository as "no active route" and triggers creating one.
     */
    fun getActiveRoute(): Single<RecordedRoute>

    fun getRoute(routeId: Long): Single<RecordedRoute>

    /**
     * Returns the stored id, which the caller copies into route.id.
     */
    fun insertRoute(route: RecordedRoute): Long

    fun observeRoute(routeId: Long): Flowable<RecordedRoute>

    fun update(route: RecordedRoute)

    suspend fun updateCoroutines(route: RecordedRoute)

    fun removeRoute(route: RecordedRoute)

    fun removeRoute(routeId: Long)

    fun observeRouteCoroutines(routeId: Long): Flow<RecordedRoute>

    fun observeRoutes(): Flowable<List<RecordedRoute>>
}
