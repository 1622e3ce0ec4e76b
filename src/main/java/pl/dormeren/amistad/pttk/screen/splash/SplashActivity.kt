/*
 * Shows the splash layout and starts the initialization service with the launch extras. When the
 * base splash class reports completion, it hides the progress view and opens the intro screen.
 */
package pl.dormeren.amistad.pttk.screen.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_dormeren_framework.splash.AbstractSplashActivity
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.backgroundTasks.PttkInitializatorService
import pl.dormeren.amistad.pttk.screen.intro.IntroActivity

class SplashActivity : AbstractSplashActivity() {

    override fun onFinished(extras: Bundle?) {
        findViewById<ConstraintLayout>(R.id.progress_root).visibility = View.GONE
        startWithDefaultAnimation(Intent(this, IntroActivity::class.java))
    }

    /**
     * The launch extras are copied into the service intent. ContextCompat calls
     * startForegroundService on newer Android versions and plain startService on older ones.
     */
    override suspend fun initStartTasks(bundle: Bundle?) {
        Intent(this, PttkInitializatorService::class.java).also {
            it.putExtras(bundle)
            ContextCompat.startForegroundService(this, it)
        }
    }

    override val layoutId: Int = R.layout.activity_splash

    override fun onEnterForeground() {}
}
