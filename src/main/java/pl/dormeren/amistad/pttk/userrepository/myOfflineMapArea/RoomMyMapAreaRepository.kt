/*
 * Implements the offline area store on top of MyMapAreaDao, copying fields between
 * MyOfflineMapArea and MyOfflineMapAreaModel in both directions. Saving runs on the RxJava io
 * scheduler, while removal and one-off reads switch to DispatcherProvider.IO, so the DAO calls
 * leave the caller's thread. Observation maps each DAO emission and sets no scheduler of its own.
 * The DAO reference is the only state.
 */
package pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.dormeren.amistad.pttk.userdatabase.dao.MyMapAreaDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myOfflineMapArea.MyOfflineMapAreaModel

class RoomMyMapAreaRepository(
    private val myMapAreaDao: MyMapAreaDao
) : MyOfflineMapAreaRepository {

    override fun saveMyArea(area: MyOfflineMapArea): Single<Long> {
        // area.id is not passed, so the caller's id is never written into the model being saved.
        val model = MyOfflineMapAreaModel(
            name = area.name,
            latitude = area.latitude,
            longitude = area.longitude,
            neLatitude = area.neLatitude,
            neLongitude = area.neLongitude,
            minZoom = area.minZoom,
            maxZoom = area.maxZoom,
            size = area.size
        )
        // fromCallable delays the DAO call until subscription, and the Long it returns becomes the
        // Single's value. An exception thrown by save reaches the subscriber as onError.
        return Single.fromCallable { myMapAreaDao.save(model) }
            .subscribeOn(Schedulers.io())
    }

    override suspend fun removeMyArea(areaId: Int) {
        withContext(DispatcherProvider.IO) {
            myMapAreaDao.removeMyArea(areaId)
        }
    }

    override fun observeMyAreas(): Flowable<List<MyOfflineMapArea>> {
        // Each list the DAO emits is rebuilt as domain objects with model.id copied back, so a
        // later removeMyArea call has the stored id to target.
        return myMapAreaDao.observeAllAreas().map { models ->
            models.map { model ->
                MyOfflineMapArea(
                    name = model.name,
                    latitude = model.latitude,
                    longitude = model.longitude,
                    neLatitude = model.neLatitude,
                    neLongitude = model.neLongitude,
                    minZoom = model.minZoom,
                    maxZoom = model.maxZoom,
                    size = model.size,
                    id = model.id
                )
            }
        }
    }

    override suspend fun getAllAreas(): List<MyOfflineMapArea> {
        return withContext(DispatcherProvider.IO) {
            // This read does the same field-by-field mapping as observeMyAreas, but only once and
            // on the IO dispatcher.
            myMapAreaDao.getAllAreas().map { model ->
                MyOfflineMapArea(
                    name = model.name,
                    latitude = model.latitude,
                    longitude = model.longitude,
                    neLatitude = model.neLatitude,
                    neLongitude = model.neLongitude,
                    minZoom = model.minZoom,
                    maxZoom = model.maxZoom,
                    size = model.size,
                    id = model.id
                )
            }
        }
    }

    override suspend fun getAreasBut(id: Int): List<MyOfflineMapArea> {
        return withContext(DispatcherProvider.IO) {
            // The DAO does the selection by id, and this method only applies the same mapping.
            myMapAreaDao.getAreasBut(id).map { model ->
                MyOfflineMapArea(
                    name = model.name,
                    latitude = model.latitude,
                    longitude = model.longitude,
                    neLatitude = model.neLatitude,
                    neLongitude = model.neLongitude,
                    minZoom = model.minZoom,
                    maxZoom = model.maxZoom,
                    size = model.size,
                    id = model.id
                )
            }
        }
    }
}
