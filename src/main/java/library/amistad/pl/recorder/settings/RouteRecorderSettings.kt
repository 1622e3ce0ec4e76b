/*
 * Bundles route-recording options: a minimum accuracy, defaulting to 0, and a location request,
 * defaulting to defaultLocationRequest.
 */
package library.amistad.pl.recorder.settings

import com.google.android.gms.location.LocationRequest

import library.amistad.pl.recorder.recording.defaultLocationRequest

class RouteRecorderSettings(
        val minimumAccuracy: Float = 0f,
        val request: LocationRequest = defaultLocationRequest,
)
