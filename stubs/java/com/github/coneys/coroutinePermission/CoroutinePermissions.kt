// Stand-in for coneys' coroutinePermission library's CoroutinePermissions (not served by Maven Central): one
// process-wide instance, reached as CoroutinePermissions.instance or CoroutinePermissions.getInstance(). The app never
// initialises it, so it finds the running application itself. It has no screen of its own to show the system
// permission dialog from, so a request answers with whether the permission is granted now.
package com.github.coneys.coroutinePermission

import android.Manifest
import android.app.ActivityThread
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class CoroutinePermissions private constructor() {

    val context: Context
        get() = ActivityThread.currentApplication()

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Either fine or coarse location is enough. */
    internal fun hasLocationPermission(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    suspend fun requestExternalStorageWrite(): Boolean = isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    companion object {
        @JvmField
        val instance = CoroutinePermissions()

        fun getInstance(): CoroutinePermissions = instance
    }
}
