package pl.norririo.framework.core.killingDetecion

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells whether this process was started to restore screens of a process the system killed: the
 * first activity created in the process then comes with a saved state.
 */
object KillDetector {

    private var firstActivitySeen = false
    private var killed = false

    fun wasKilled(): Boolean = killed

    internal fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (!firstActivitySeen) {
                    firstActivitySeen = true
                    killed = savedInstanceState != null
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
