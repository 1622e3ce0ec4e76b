/*
 * Registers GpxListViewModel with Koin, resolving the repository from the container and keeping
 * the default initial state.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.list

import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

object ListGpxModule {

    operator fun invoke() = module(override = false, createdAtStart = false) {

        viewModel { GpxListViewModel(gpxTripRepository = get()) }
    }
}
