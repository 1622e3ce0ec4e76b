/*
 * Registers Koin bindings for adding a GPX file: the parser, the trip duration calculator and the
 * converter as singletons, plus a factory for AddGpxViewModel. The factory takes the first Uri
 * among its parameters and turns that Uri's last path segment into a title. It passes the
 * resulting state in as the view model's initial state. A missing Uri, or any failure while
 * building the title, gives an error state instead.
 */
package pl.dormeren.amistad.pttk.screen.my_gpx.add_gpx

import android.app.Application
import android.net.Uri
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.framework.core_dormeren_framework.gpx.BaseGpxParser
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.GpxSegment
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.userSpecificData.PttkTripDurationCalculator
import pl.dormeren.amistad.pttk.userSpecificData.TripDurationCalculator
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.GpxDataConverter
import pl.dormeren.amistad.pttk.userSpecificData.gpx.converter.PttkGpxDataConverter
import pl.dormeren.amistad.pttk.userSpecificData.gpx.parser.DocumentGpxParser

object AddGpxModule {
    operator fun invoke() = module {
        single<BaseGpxParser<GpxSegment, RoutePoint>> { DocumentGpxParser() }
        single<TripDurationCalculator> { PttkTripDurationCalculator() }
        // get() here resolves the TripDurationCalculator single registered just above.
        single<GpxDataConverter> { PttkGpxDataConverter(get()) }
        viewModel { parameters ->
            // The data Uri is the first Uri among the passed parameters
            val dataUri = parameters.values.firstOrNull { it is Uri } as? Uri
            val defaultState = getDefaultState(dataUri, get())

            AddGpxViewModel(
                gpxTripRepository = get(),
                gpxParser = get(),
                converter = get(),
                initialState = defaultState
            )
        }
    }

    private fun getDefaultState(uri: Uri?, application: Application): AddGpxViewState {
        return try {
            // A null Uri is thrown on purpose so the catch below produces the error state.
            val gpxName = createGpxName(uri ?: throw IllegalArgumentException())
            val gpxNameTitle = application.getString(R.string.file_conversion) + " " + gpxName
            AddGpxViewState(
                convertGpxTitle = gpxNameTitle
            )
        } catch (e: Throwable) {
            AddGpxViewState(
                showError = true
            )
        }
    }

    private fun createGpxName(uri: Uri): String {
        // Example: a last segment "docs/trip.gpx" loses ".gpx" and is split on '/', giving "trip";
        // a null segment gives an empty name.
        return uri.lastPathSegment
            ?.replace(".gpx", "")
            .orEmpty()
            .split('/').let { it.lastOrNull() ?: it.first() }
    }

}
