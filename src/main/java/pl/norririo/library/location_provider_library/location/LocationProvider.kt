package pl.norririo.library.location_provider_library.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * The user's location as a stream of LocationState, read from Android's LocationManager. When the
 * permission is missing it is asked for through the provider's PermissionManager (if it has one and
 * asking is wanted); otherwise PermissionDenied is reported.
 */
class LocationProvider(private val permissionManagerProvider: PermissionManagerProvider) {

    private val context: Context get() = permissionManagerProvider.activityContext

    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Emits the current state (the last known fix, or Waiting) and then every new fix, at the
     * request's interval, until disposed.
     */
    fun observeUserLocation(
        request: LocationRequest = DEFAULT_REQUEST,
        requestLocationPermission: Boolean = true
    ): Observable<LocationState> = withPermission(requestLocationPermission) { updates(request) }

    /**
     * Emits one state: the newest last known fix, or why there is none; delivered later on the main
     * thread, as a location lookup answers.
     */
    fun getLastUserLocation(requestLocationPermission: Boolean = true): Observable<LocationState> =
        withPermission(requestLocationPermission) { Observable.fromCallable { lastKnownState() } }
            .observeOn(AndroidSchedulers.mainThread())

    private fun withPermission(
        requestLocationPermission: Boolean,
        source: () -> Observable<LocationState>
    ): Observable<LocationState> = Observable.defer {
        val manager = permissionManagerProvider.permissionManager
        when {
            hasPermission() -> source()
            requestLocationPermission && manager != null -> manager.locationPermission
                .flatMap { granted -> if (granted) source() else Observable.just(LocationState.PermissionDenied) }
            else -> Observable.just(LocationState.PermissionDenied)
        }
    }

    private fun hasPermission() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @SuppressLint("MissingPermission")
    private fun lastKnownState(): LocationState = try {
        val manager = locationManager
        if (!LocationManagerCompat.isLocationEnabled(manager)) LocationState.Disabled
        else manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { success(it) }
            ?: LocationState.Waiting
    } catch (e: SecurityException) {
        LocationState.PermissionDenied
    } catch (e: Exception) {
        LocationState.Error
    }

    /**
     * GPS for high-accuracy requests, the network provider otherwise, or whichever is enabled.
     */
    @SuppressLint("MissingPermission")
    private fun updates(request: LocationRequest): Observable<LocationState> = Observable.create<LocationState> { emitter ->
        val first = lastKnownState()
        emitter.onNext(first)
        if (first != LocationState.Disabled && first != LocationState.PermissionDenied && first != LocationState.Error) {
            val manager = locationManager
            val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .let { if (request.priority == Priority.PRIORITY_HIGH_ACCURACY) it else it.reversed() }
                .firstOrNull { manager.isProviderEnabled(it) }
            if (provider == null) {
                emitter.onNext(LocationState.Disabled)
            } else {
                val listener = LocationListener { emitter.onNext(success(it)) }
                manager.requestLocationUpdates(
                    provider, request.intervalMillis, request.minUpdateDistanceMeters, listener, Looper.getMainLooper()
                )
                emitter.setCancellable { manager.removeUpdates(listener) }
            }
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    private fun success(location: Location) = LocationState.Success(location).also { LastLocation.lastSuccessLocation = it }

    companion object {
        private val DEFAULT_REQUEST: LocationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L).build()
    }
}
