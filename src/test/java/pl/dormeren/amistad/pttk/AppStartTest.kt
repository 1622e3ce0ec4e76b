package pl.dormeren.amistad.pttk

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.launch.Host

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashHandsOnToIntroWithItsButtons() {
        val app = RuntimeEnvironment.getApplication()
        val intro = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)

        assertEquals("pl.dormeren.amistad.pttk.screen.intro.IntroActivity", intro.javaClass.name)
        listOf(R.id.intro_map, R.id.intro_trips, R.id.intro_places, R.id.intro_about, R.id.intro_language).forEach {
            assertTrue(intro.findViewById<View>(it).isShown)
        }
    }
}
