/*
 * Helpers that start activities from any Context: app screens with a fade transition, and Google
 * Maps for directions or a labelled marker. From a non-Activity context FLAG_ACTIVITY_NEW_TASK is
 * added, which Android requires there. The fade is applied only when the context is an Activity.
 */
package pl.norririo.framework.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.maps.model.LatLng

/**
 * Starts the activity with a fade between the screens.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    (this as? Activity)?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
}

fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    startWithDefaultAnimation(Intent(this, activityClass).putExtras(bundle))
}

/**
 * Opens Google Maps directions to [destination], from the device's location.
 */
fun Context.startGoogleMapNavigation(destination: LatLng) {
    openGoogleMaps(
        "https://www.google.com/maps/dir/?api=1&destination=${destination.latitude},${destination.longitude}"
    )
}

/**
 * Directions from [start] instead of the current position.
 */
fun Context.startGoogleMapNavigation(start: LatLng, destination: LatLng) {
    openGoogleMaps(
        "https://www.google.com/maps/dir/?api=1&origin=${start.latitude},${start.longitude}" +
                "&destination=${destination.latitude},${destination.longitude}"
    )
}

/**
 * Opens Google Maps with a marker labelled [label] at [position].
 */
fun Context.startGoogleMapsWithMarker(position: LatLng, label: String) {
    // The label is URL-encoded so characters such as spaces or parentheses stay inside the label
    // part of the query.
    openGoogleMaps("geo:0,0?q=${position.latitude},${position.longitude}(${Uri.encode(label)})")
}

/**
 * Any app that handles the view intent may open it; with no such app, startActivity throws
 * ActivityNotFoundException.
 */
private fun Context.openGoogleMaps(uri: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
