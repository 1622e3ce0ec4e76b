/*
 * Declares access to stored user places. It mixes RxJava Single, Flowable and Completable with a
 * coroutine Flow and a suspend update.
 */
package pl.dormeren.amistad.pttk.userrepository.userPlace

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

interface UserPlaceRepository {
    fun getMyPlaces(): Single<List<UserPlace>>
    fun observeMyPlaces(): Flowable<List<UserPlace>>
    fun observePlace(id: Long): Flow<UserPlace>
    suspend fun update(userPlace: UserPlace)
    fun removeMyPlace(userPlace: UserPlace): Completable
    fun saveMyPlace(userPlace: UserPlace): Single<Long>
}
