/*
 * Context helpers for the build type, connectivity, opening a URL, getting the notification
 * manager and checking orientation.
 */
package pl.norririo.library.android_utils_library

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri

/**
 * True for a debuggable (development) build of the app.
 */
fun Context.isDevelop(): Boolean = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

@Suppress("DEPRECATION")
fun Context.isConnectedToInternet(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network the value is null, so the result is false.
    return manager.activeNetworkInfo?.isConnected == true
}

fun Context.openBrowser(url: String) {
    // NEW_TASK lets a context that is not an activity start the browser.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * Renamed on the JVM because the extension above compiles to the same static openBrowser(Context,
 * String).
 */
@JvmName("openBrowserWith")
fun openBrowser(context: Context, url: String) = context.openBrowser(url)

fun getNotificationManager(context: Context): NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Any orientation other than landscape, including undefined, counts as portrait.
 */
fun isPortrait(context: Context): Boolean =
    context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
