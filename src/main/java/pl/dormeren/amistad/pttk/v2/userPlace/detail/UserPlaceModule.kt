/*
 * Registers the detail view model with Koin.
 */
package pl.dormeren.amistad.pttk.v2.userPlace.detail

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.dormeren.amistad.pttk.userrepository.userPlace.UserPlaceRepository

object UserPlaceModule {

    /**
     * As an invoke operator, calling UserPlaceModule() builds a new module each time.
     */
    operator fun invoke(): Module {
        return module {
            // The repository is resolved from Koin whenever a view model is created.
            viewModel { UserPlaceDetailViewModel(
                userPlaceRepository = get<UserPlaceRepository>()
            ) }


        }
    }

}
