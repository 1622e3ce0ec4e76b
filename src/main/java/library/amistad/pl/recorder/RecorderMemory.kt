/*
 * Keeps the id of the active route in private shared preferences.
 */
package library.amistad.pl.recorder

import android.content.Context
import android.content.SharedPreferences

object RecorderMemory {

    private val NAME = "recoreder_memory"
    /**
     * Resolved on first use of the object, so RouteRecorder.initialize must already have set
     * application.
     */
    private val preferences: SharedPreferences =
        RouteRecorder.application.getSharedPreferences(NAME, Context.MODE_PRIVATE)


    private val ACTIVE_ROUTE_KEY = "active_route"
    /**
     * Returns 0 when the id was never set. apply writes to disk in the background.
     */
    var activeRouteId: Int
        get() = preferences.getInt(ACTIVE_ROUTE_KEY, 0)
        set(value) {
            preferences.edit().putInt(ACTIVE_ROUTE_KEY, value).apply()
        }

}
