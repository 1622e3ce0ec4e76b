/*
 * Defines the contract for the user's saved trips: Rx types for saving, removing and reading,
 * Flowable streams for watching changes, and one plain lookup of a trip with its segments.
 */
package pl.dormeren.amistad.pttk.userrepository.userTrip

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTrip
import pl.dormeren.amistad.pttk.userrepository.userTrip.entity.UserTripWithSegments
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip

interface UserTripRepository {
    fun saveNetworkTrip(networkTrip: NetworkUserTrip, code: String): Completable
    fun removeMyTrip(id: Long): Completable
    fun getAllTrips(): Single<List<UserTrip>>
    fun removeMyTrip(myTrip: UserTrip): Completable
    fun observeMyTripsWithSegments(): Flowable<List<UserTripWithSegments>>
    fun observeMyTrips(): Flowable<List<UserTrip>>
    /**
     * Returns a value directly instead of an Rx type, so the lookup happens on the calling thread.
     */
    fun getTripWithSegments(id: Long): UserTripWithSegments
}
