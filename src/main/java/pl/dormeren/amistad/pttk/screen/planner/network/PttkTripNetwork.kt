/*
 * Sends trip data to the server and fetches shared plans through a Retrofit TripApi built once in
 * the constructor. Each upload method turns a list of LatLngAlt points into GPX text with
 * GpxConverter. It posts that text with a name, description and creation date, and returns a
 * Single<ShareResponse> that runs its request on the io scheduler. The plan fetch instead starts
 * its request at once and passes the result through a subject observed on the main thread.
 */
package pl.dormeren.amistad.pttk.screen.planner.network

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.gpx.GpxConverter
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.dormeren.amistad.pttk.extension.creationDate
import pl.dormeren.amistad.pttk.extension.recordedRouteDescription
import pl.dormeren.amistad.pttk.userrepository.userTrip.networkEntity.model.NetworkUserTrip
import pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute.SelectedRoute

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class PttkTripNetwork {
    private val tripApi: TripApi

    /**
     * Retrofit resolves the relative paths in TripApi against DormerenDatabaseManager.baseUrl,
     * Gson maps replies onto NetworkUserTrip and ShareResponse, and the RxJava2 adapter lets
     * TripApi methods return Observable and Single.
     */
    init {
        // BODY level logs whole request and response bodies, including the full GPX text of every
        // upload, so only a debuggable build logs them.
        val logging = HttpLoggingInterceptor().apply { level = if (BaseDormerenApplication.application.isDevelop()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE }
        val client = OkHttpClient.Builder().addInterceptor(logging).build()

        tripApi = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(DormerenDatabaseManager.baseUrl)
            .client(client)
            .build()
            .create(TripApi::class.java)
    }

    fun loadUserTrip(code: String): Observable<NetworkUserTrip> {
        // The request is subscribed here, when the method is called, not when the caller
        // subscribes; a PublishSubject replays nothing, so the caller sees only events emitted
        // after it subscribes, delivered on the main thread.
        return PublishSubject.create<NetworkUserTrip>()
            .also {
                tripApi.getUserTripResponse(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it)
            }
    }

    /**
     * Takes the name, description and date from SimpleTrip extension properties; the upload
     * methods apply no observeOn, so callers choose the thread that receives the ShareResponse.
     */
    fun uploadRecordedRoute(simpleTrip: SimpleTrip, points: List<LatLngAlt>): Single<ShareResponse> {
        return tripApi.uploadRoute(
            simpleTrip.name,
            simpleTrip.recordedRouteDescription,
            simpleTrip.creationDate,
            GpxConverter.createGpxFromPoints(points)
        ).subscribeOn(Schedulers.io())
    }

    fun uploadRecordedRoute(selectedRoute: SelectedRoute.Recorded): Single<ShareResponse> {
        return doUpload(selectedRoute.points, selectedRoute.name, selectedRoute.description, selectedRoute.creationDate)
    }

    fun uploadRecordedRoute(selectedRoute: SelectedRoute.Gpx): Single<ShareResponse> {
        // Stamps the current day as day-month-year with zero padding, so day 5 of month 3 becomes
        // "05-03-" followed by the four-digit year.
        val creationDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
        return doUpload(selectedRoute.points, selectedRoute.name, "", creationDate)
    }

    fun uploadNavigation(navigation: Navigation): Single<ShareResponse> {
        val creationDate = SimpleDateFormat("dd-MM-yyyy").format(Date())
        // The date string is sent as both the name and the creation date, with an empty
        // description.
        return doUpload(navigation.route.points, creationDate, "", creationDate)
    }

    private fun doUpload(points: List<LatLngAlt>, name: String, description: String, creationDate: String): Single<ShareResponse> {
        return tripApi.uploadRoute(
            name,
            description,
            creationDate,
            GpxConverter.createGpxFromPoints(points)
        ).subscribeOn(Schedulers.io())
    }
}
