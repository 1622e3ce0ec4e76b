/*
 * Base activity that implements PermissionManagerProvider by exposing one lazily built
 * PermissionManager, created with this activity on first access, and the activity itself as its
 * context.
 */
package pl.norririo.framework.core.base

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionActivity : AppCompatActivity(), PermissionManagerProvider {

    val permissionRxManager: PermissionManager by lazy {
        PermissionManager(this)
    }

    /**
     * Returns the same lazy instance, so both properties share one manager.
     */
    override val permissionManager: PermissionManager
        get() = permissionRxManager

    override val activityContext: Context
        get() = this

}
