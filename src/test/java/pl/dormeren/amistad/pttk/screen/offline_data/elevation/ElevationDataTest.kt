/*
 * Drives the elevation download screen through its button states against the stub server. A failed
 * first load shows an error, and a click retries and offers the download with its size. A second
 * click starts DownloadElevationService, which the test builds and starts itself, and a third
 * click deletes the data. Each grid file written under the cache's elevation folder must be 29282
 * bytes, and the offered size is checked against how many there are. The test ends by detaching
 * and re-attaching the fragment and checking that a coroutine launched on it still runs.
 */
package pl.dormeren.amistad.pttk.screen.offline_data.elevation

import android.content.Intent
import android.os.Looper
import android.widget.Button
import java.io.File
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.elevationData.DownloadElevationService
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ElevationDataTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun offlineErrorRetriesThenDownloadTurnsIntoDelete() {
        // With the server down the screen's first load fails, so the button is expected to show
        // the error text.
        StubServer.stop()
        val screen = Host.start(Intent(app, ElevationActivity::class.java), maxHops = 0)
        val button = screen.findViewById<Button>(R.id.download_elevation_button)
        Host.waitFor("the screen", 20_000) { button.text == app.getString(R.string.error_occurred) }

        StubServer.start()
        button.performClick()
        Host.waitFor("the screen", 20_000) { button.text.startsWith(app.getString(R.string.download_elevation_data)) }
        val offer = button.text.toString()

        button.performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(DownloadElevationService::class.java.name, started.component!!.className)
        // Robolectric only records a started service, so the service is built from the recorded
        // intent and its create and start steps are run here by hand.
        val service = Robolectric.buildService(DownloadElevationService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(3, shadowOf(service).lastForegroundNotificationId)
        Host.waitFor("the screen", 20_000) { button.text.startsWith(app.getString(R.string.delete_elevation_data)) }
        val grids = File(app.cacheDir, "elevation").listFiles()!!.filter { it.name.endsWith(".hgt") }
        assertTrue(grids.isNotEmpty())
        grids.forEach { assertEquals(it.name, 121L * 121 * 2, it.length()) }
        // The size fetchElevationInfo gave: every grid's bytes.
        val size = "(${grids.size * 121 * 121 * 2 / 1024} kB)"
        // The same suffix must have been offered before the download. For example, one grid gives
        // 121 × 121 × 2 = 29282 bytes, and 29282 / 1024 = 28 in integer division, so the label
        // ends in "(28 kB)".
        assertEquals(app.getString(R.string.download_elevation_data) + size, offer)
        assertEquals(app.getString(R.string.delete_elevation_data) + size, button.text.toString())
        assertEquals(app.getString(R.string.downloading_elevation_data_finished), screen.findViewById<android.widget.TextView>(R.id.elevation_text).text)

        button.performClick()
        // This is checked right after the click with no wait, so the delete must remove the whole
        // folder before the click returns.
        assertFalse(File(app.cacheDir, "elevation").exists())
        assertTrue(button.text.startsWith(app.getString(R.string.download_elevation_data)))

        // Once the view is rebuilt (as on a return from the back stack), coroutines run in the fragment's scope again.
        val fragment = (screen as ElevationActivity).dataFragment as ElevationFragment
        screen.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        var ran = false
        fragment.launch { ran = true }
        // The launched block runs only once the main looper is idled, so ran is checked after
        // that.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
