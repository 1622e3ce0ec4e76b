/*
 * Stores and reads the user's saved trips through MyTripDao and maps its database models to domain
 * entities. Writes, removals and the one-shot list wrap blocking DAO calls in Rx sources that run
 * on the io scheduler when subscribed. The Flowable streams come from the DAO unchanged apart from
 * mapping each emission. getTripWithSegments is the only call that runs the DAO query directly on
 * the caller's thread.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pl.dormeren.amistad.pttk.userdatabase.dao.MyTripDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripModel
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.userTrip.UserTripWithSegmentsModel
import pl.dormeren.amistad.pttk.userrepository.from
import pl.dormeren.amistad.pttk.userrepository.toMapSegment
import pl.dormeren.amistad.pttk.userrepository.toUserTrip
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTripWithSegments
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

class RoomUserTripRepository(private val myTripDao: MyTripDao) : UserTripRepository {
    override fun saveNetworkTrip(networkTrip: NetworkUserTrip, code: String): Completable {
        // The built UserTripWithSegmentsModel selects the Completable overload of saveMyTrip, so
        // nothing is inserted until the result is subscribed.
        return UserTripWithSegmentsModel.from(networkTrip, code).let(this::saveMyTrip)
    }

    override fun removeMyTrip(id: Long): Completable {
        // fromAction defers the delete until subscription, and subscribeOn moves it to the io
        // scheduler.
        return Completable.fromAction { myTripDao.removeMyTrip(id) }
            .subscribeOn(Schedulers.io())
    }

    override fun getAllTrips(): Single<List<UserTrip>> {
        return myTripDao.getAllTrips()
            .map { it.map { model -> model.toUserTrip() } }
            .subscribeOn(Schedulers.io())
    }

    private fun saveMyTrip(userTripModel: UserTripWithSegmentsModel): Completable {
        return Completable.fromAction { myTripDao.insert(userTripModel) }
            .subscribeOn(Schedulers.io())
    }

    private fun saveMyTrip(userTripModel: UserTripModel): Single<UserTripModel> {
        // The value returned by the DAO insert is discarded by the map, so the Single emits the
        // same model it was given.
        return Single.fromCallable { myTripDao.insert(userTripModel) }
            .map { userTripModel }
            .subscribeOn(Schedulers.io())
    }

    override fun removeMyTrip(myTrip: UserTrip): Completable {
        return Completable.fromAction { myTripDao.removeMyTripCascade(myTrip.tripId) }
            .subscribeOn(Schedulers.io())
    }

    override fun observeMyTripsWithSegments(): Flowable<List<UserTripWithSegments>> {
        // No subscribeOn here, so each mapping runs on whatever thread the DAO's Flowable emits
        // on.
        return myTripDao.observeAllTripsWithSegments()
            .map(this::mapFromModel)
    }

    override fun observeMyTrips(): Flowable<List<UserTrip>> {
        return myTripDao.observeAllTrips()
            .map { it.map { entity -> entity.toUserTrip() } }
    }

    override fun getTripWithSegments(id: Long): UserTripWithSegments {
        // The !! throws NullPointerException when the DAO finds no trip for this id.
        return myTripDao.getTripWithSegments(id)!!.let(this::mapFromModel)
    }

    private fun mapFromModel(tripModel: UserTripWithSegmentsModel): UserTripWithSegments {
        val userTrip = tripModel.trip.toUserTrip()
        val segments = tripModel.segments
            .filter { it.segment.type == "USER" }
            .map { it.toMapSegment() }
        return UserTripWithSegments(userTrip, segments)
    }

    /**
     * The list overload is the one referenced in observeMyTripsWithSegments, where Kotlin picks it
     * by the List element type.
     */
    private fun mapFromModel(tripModels: List<UserTripWithSegmentsModel>): List<UserTripWithSegments> {
        return tripModels.map(this::mapFromModel)
    }
}
