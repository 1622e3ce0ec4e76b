// Stand-in for coneys' coroutineLocation library's provider functions (not served by Maven Central), on Android's
// LocationManager. getLastLocation checks the location permission and returns the newest last-known fix of the enabled
// providers; observeLocation reports that state and then follows fresh fixes at the LocationRequest's interval until
// its Job is cancelled. Every fix either of them finds is kept, and getLastCachedLocation answers from the kept fix
// without asking for anything (before one is kept, from the system's last-known fixes).
package com.github.coneys.coroutineLocation.provider

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.location.LocationManagerCompat
import com.github.coneys.coroutineLocation.state.LocationState
import com.github.coneys.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@Volatile
private var cachedLocation: Location? = null

private fun CoroutinePermissions.locationManager() =
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

/** The state as it stands, read without any request; a fix found is kept. */
private fun CoroutinePermissions.currentState(): LocationState {
    val manager = locationManager()
    return when {
        !hasLocationPermission() -> LocationState.NoPermission
        !LocationManagerCompat.isLocationEnabled(manager) -> LocationState.LocationDisabled
        else -> manager.getProviders(true)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { cachedLocation = it; LocationState.Success(it) }
            ?: LocationState.NoLocation
    }
}

suspend fun CoroutinePermissions.getLastLocation(): LocationState = currentState()

@JvmName("getLastLocationWith")
suspend fun getLastLocation(coroutinePermissions: CoroutinePermissions): LocationState =
    coroutinePermissions.getLastLocation()

fun getLastCachedLocation(): LocationState =
    cachedLocation?.let { LocationState.Success(it) } ?: CoroutinePermissions.instance.currentState()

/**
 * Fresh fixes come from GPS for high-accuracy requests and from the network provider otherwise, or from whichever of
 * the two is enabled.
 */
fun CoroutineScope.observeLocation(
    locationRequest: LocationRequest,
    coroutinePermissions: CoroutinePermissions,
    onState: suspend (LocationState) -> Unit
): Job = launch {
    val first = coroutinePermissions.getLastLocation()
    onState(first)
    if (first == LocationState.NoPermission || first == LocationState.LocationDisabled) return@launch
    val manager = coroutinePermissions.locationManager()
    val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .let { if (locationRequest.priority == Priority.PRIORITY_HIGH_ACCURACY) it else it.reversed() }
    val provider = providers.firstOrNull { manager.isProviderEnabled(it) }
    if (provider == null) {
        onState(LocationState.LocationDisabled)
        return@launch
    }
    val fixes = Channel<Location>(Channel.CONFLATED)
    val listener = LocationListener { fixes.trySend(it) }
    manager.requestLocationUpdates(
        provider, locationRequest.intervalMillis, locationRequest.minUpdateDistanceMeters, listener, Looper.getMainLooper()
    )
    try {
        for (fix in fixes) {
            cachedLocation = fix
            onState(LocationState.Success(fix))
        }
    } finally {
        manager.removeUpdates(listener)
    }
}
