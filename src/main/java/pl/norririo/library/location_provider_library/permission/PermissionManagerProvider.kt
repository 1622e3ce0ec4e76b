package pl.norririo.library.location_provider_library.permission

import android.content.Context

/**
 * Where a LocationProvider gets its context and, if there is a screen to ask from, the
 * PermissionManager that asks the user.
 */
interface PermissionManagerProvider {
    val activityContext: Context
    val permissionManager: PermissionManager?
}
