/*
 * Starts the app, taps the intro's about button and builds the started AboutAppActivity by hand.
 * It then waits until the activity's WebView has been given HTML through loadDataWithBaseURL, and
 * checks the page start, the activity title and the version line.
 */
package pl.dormeren.amistad.pttk.screen.general

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer

/** The intro's about button opens the "app-info" page of the content database. */
@RunWith(RobolectricTestRunner::class)
class AboutAppTest {

    @Test
    fun aboutButtonShowsAppInfoPage() {
        StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        val intro = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)

        intro.findViewById<View>(R.id.intro_about).performClick()
        // Robolectric records the started intent instead of launching it, so the about screen is
        // built from that intent here.
        val about = Robolectric.buildActivity(AboutAppActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        val webView = shadowOf(about.findViewById<WebView>(R.id.web_view))
        // Polls for up to 5,000 ms until the shadow WebView has recorded a loadDataWithBaseURL
        // call, and the assertions below read that recorded call.
        Host.waitFor("the page", 5_000) { webView.lastLoadDataWithBaseURL }

        assertTrue(webView.lastLoadDataWithBaseURL.data.startsWith("<h1>Szlaki wokół Borowic</h1>"))
        assertEquals(app.getString(R.string.about_application), about.title)
        // The whole label text, including its "Version" prefix, is compared.
        assertEquals("Version 1.0.5", about.findViewById<TextView>(R.id.web_view_version).text.toString())
    }
}
