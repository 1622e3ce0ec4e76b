/*
 * Wraps a RouteDao by delegation and adds helpers that fetch or create the active route and run
 * updates and deletes on the IO scheduler.
 */
package library.amistad.pl.recorder.route

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RouteRepository(routeDao: RouteDao) : RouteDao by routeDao{

    /**
     * Inserts on whatever thread subscribes and copies Room's generated id onto the new route
     * before emitting it.
     */
    internal fun createAndSaveRoute() : Single<RecordedRoute> = Single.create<RecordedRoute> {
        val route = RecordedRoute.create()
        route.id = insertRoute(route)
        it.onSuccess(route)
    }

    fun observeRoute(route: RecordedRoute) : Flowable<RecordedRoute> = observeRoute(route.id).subscribeOn(Schedulers.io())

    /**
     * Any failure of the active-route query, such as no route at endTime 0, falls back to
     * inserting a new route.
     */
    fun getActiveOrCreate() : Single<RecordedRoute> = getActiveRoute().onErrorResumeNext(createAndSaveRoute())

    fun updateRoute(route: RecordedRoute) : Completable {
        println("UPDATING ROUTE ${route}")
        return Completable.fromAction {
            update(route)
        }.subscribeOn(Schedulers.io())
    }

    fun deleteRoute(route: RecordedRoute) : Completable = Completable.fromAction { removeRoute(route) }.subscribeOn(Schedulers.io())

    fun deleteRoute(id:Long) : Completable = Completable.fromAction { removeRoute(id) }.subscribeOn(Schedulers.io())
}
