/*
 * Declares storage for offline map areas, using RxJava types for saving and live observation and
 * suspend functions for removal and one-off queries.
 */
package pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea

import io.reactivex.Flowable
import io.reactivex.Single

interface MyOfflineMapAreaRepository {
    fun saveMyArea(area: MyOfflineMapArea): Single<Long>
    suspend fun removeMyArea(areaId: Int)
    fun observeMyAreas(): Flowable<List<MyOfflineMapArea>>
    suspend fun getAllAreas(): List<MyOfflineMapArea>
    suspend fun getAreasBut(id: Int): List<MyOfflineMapArea>
}
