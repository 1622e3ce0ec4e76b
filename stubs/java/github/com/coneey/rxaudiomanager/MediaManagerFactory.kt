// Stand-in for rxaudiomanager's MediaManagerFactory (not served by Maven Central): makes a SimpleMediaManager on the
// application context.
package github.com.coneey.rxaudiomanager

import android.content.Context
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {
    fun getMediaManager(context: Context): SimpleMediaManager = SimpleMediaManager(context.applicationContext)
}
