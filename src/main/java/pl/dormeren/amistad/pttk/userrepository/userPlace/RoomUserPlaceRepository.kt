/*
 * Stores and reads user places through MyPlaceDao and copies each MyPlaceModel row into a
 * UserPlace, or back, field by field. One-shot reads, saves and removals return RxJava types
 * subscribed on Schedulers.io(). update is a suspend call run on DispatcherProvider.IO.
 * observePlace returns a coroutine Flow and observeMyPlaces an RxJava Flowable; neither picks a
 * thread here. The dao is the only state the class holds.
 */
package pl.dormeren.amistad.pttk.userrepository.userPlace

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.dormeren.amistad.pttk.userdatabase.dao.MyPlaceDao
import pl.dormeren.amistad.pttk.userdatabase.databaseModel.myPlace.MyPlaceModel

class RoomUserPlaceRepository(
    private val myPlaceDao: MyPlaceDao
) : UserPlaceRepository {

    /**
     * Converts each model in the dao's list to a UserPlace, id included, so an empty list yields
     * an empty list.
     */
    override fun getMyPlaces(): Single<List<UserPlace>> {
        return myPlaceDao.getAllPlaces()
            .map { list ->
                list.map {
                    UserPlace(
                        name = it.name,
                        description = it.description,
                        latitude = it.latitude,
                        longitude = it.longitude,
                        photoPath = it.photoPath,
                        visible = it.visible,
                        id = it.id
                    )
                }
            }.subscribeOn(Schedulers.io()) //TODO: Check Schedulers.io()
    }

    /**
     * Converts every value the dao stream emits for this id.
     */
    override fun observePlace(id: Long): Flow<UserPlace> {
        return myPlaceDao.observePlace(id)
            .map { it.asUserPlace() }
    }

    /**
     * Suspends the caller until the dao update has finished on the IO dispatcher.
     */
    override suspend fun update(userPlace: UserPlace) {
        withContext(DispatcherProvider.IO) {
            myPlaceDao.update(userPlace.asMyPlace())
        }
    }

    override fun removeMyPlace(userPlace: UserPlace): Completable {
        // The model is built when this method is called, so a later change to userPlace.id does
        // not change which row is removed.
        val myPlaceModel = userPlace.asMyPlace()
        // The dao call runs only when the Completable is subscribed to.
        return Completable.fromAction { myPlaceDao.removeMyPlace(myPlaceModel) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Copies all seven fields, id included, so update and remove address an existing row.
     */
    private fun UserPlace.asMyPlace(): MyPlaceModel {
        return MyPlaceModel(
            name = this.name,
            description = this.description,
            latitude = this.latitude,
            longitude = this.longitude,
            photoPath = this.photoPath,
            visible = this.visible,
            id = this.id
        )
    }

    override fun saveMyPlace(userPlace: UserPlace): Single<Long> {
        // Leaves out id, so the model keeps MyPlaceModel's default and the id in userPlace is
        // ignored.
        val myPlaceModel = MyPlaceModel(
            name = userPlace.name,
            description = userPlace.description,
            latitude = userPlace.latitude,
            longitude = userPlace.longitude,
            photoPath = userPlace.photoPath,
            visible = userPlace.visible
        )
        // Emits the Long that dao.save returns.
        return Single.fromCallable { myPlaceDao.save(myPlaceModel) }
            .subscribeOn(Schedulers.io())
    }

    override fun observeMyPlaces(): Flowable<List<UserPlace>> {
        // Rebuilds the whole list each time the dao Flowable emits.
        return myPlaceDao.observeAllPlaces()
            .map {
                it.map { myPlaceModel ->
                    System.out.println("Mapping $myPlaceModel")
                    myPlaceModel.asUserPlace()
                }
            }
    }

    private fun MyPlaceModel.asUserPlace(): UserPlace {
        return UserPlace(
            name = this.name,
            description = this.description,
            latitude = this.latitude,
            longitude = this.longitude,
            photoPath = this.photoPath,
            visible = this.visible,
            id = this.id
        )
    }
}
