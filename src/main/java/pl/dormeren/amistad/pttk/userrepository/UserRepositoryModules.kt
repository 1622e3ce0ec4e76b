/*
 * Builds the Koin setup for user data: calling the object returns the database module followed by
 * a module that binds each repository interface to its Room implementation. Each binding is a
 * single, so a Koin container creates one shared instance of it on first use. Each constructor
 * argument comes from get(), which Koin resolves by type when that instance is first created.
 */
package pl.dormeren.amistad.pttk.userrepository

import org.koin.dsl.module
import pl.dormeren.amistad.pttk.userdatabase.PttkDatabaseModule
import pl.dormeren.amistad.pttk.userrepository.gpx.GpxTripRepository
import pl.dormeren.amistad.pttk.userrepository.gpx.RoomGpxTripRepository
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapAreaRepository
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.RoomMyMapAreaRepository
import pl.dormeren.amistad.pttk.userrepository.userPlace.RoomUserPlaceRepository
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.RoomUserTripRepository
import pl.dormeren.amistad.pttk.userrepository.userTrip.UserTripRepository

object UserRepositoryModules {
	operator fun invoke() = listOf(
		PttkDatabaseModule(),
		userModule
	)

	/**
	 * Although it is declared after invoke, this is set up when the object is first initialised,
	 * so invoke always sees a built module.
	 */
	private val userModule = module {
		single<UserPlaceRepository> { RoomUserPlaceRepository(get()) }
		single<GpxTripRepository> {
			RoomGpxTripRepository(get())
		}
		single<UserTripRepository> {
			RoomUserTripRepository(get())
		}
		single<MyOfflineMapAreaRepository> { RoomMyMapAreaRepository(get()) }
	}
}
