/*
 * Tests the map's elevation button. With location off, it only shows a toast. With a GPS fix, the
 * first press offers a download dialog; after the grids are fetched, a second press shows the
 * height at the screen cross and a text ending in degrees, and the long-press cloud shows the same
 * height. openMap follows the intro's map button to reach the map through Host.start. Order
 * matters in the second test: the first press must come before the grids exist to get the dialog,
 * and every download must finish before the second press.
 */
package pl.dormeren.amistad.pttk.screen.map.elevation_panel

import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.offline_data.elevation.ElevationActivity
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_dormeren_framework.extensions.toElevationStringFormat
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.network.UpdateApi
import pl.norririo.framework.dormeren_framework.elevation.ElevationDataManager
import pl.norririo.framework.dormeren_framework.elevation.HeightCalculator

@RunWith(RobolectricTestRunner::class)
class ElevationPanelTest {

    /**
     * Getters, so each use reads the application and its location service afresh rather than
     * values held from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    /** The map as the intro's map button opens it. */
    private fun openMap(): FragmentActivity {
        val intro = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, maxHops = 1)
        intro.findViewById<View>(R.id.intro_map).performClick()
        // The intro's start may be recorded on the intro activity or on the application, so both
        // shadows are checked; nextStartedActivity also removes the intent it returns.
        val next = shadowOf(intro).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        return Host.start(next, maxHops = 0) as FragmentActivity
    }

    @Test
    fun withoutLocationTheButtonSaysSo() {
        // Set before the map opens, so the button's handler sees location as off when it is
        // clicked.
        shadowOf(locationManager).setLocationEnabled(false)
        val map = openMap()
        map.findViewById<View>(R.id.elevation_button).performClick()
        assertEquals(app.getString(R.string.location_disabled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun firstOffersDownloadThenShowsHeightAndBearingAtTheCross() {
        // Started before anything fetches, so the elevation info and grid downloads below have a
        // server to answer them.
        StubServer.start()
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix is stamped with the current time.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.75; longitude = 15.75; time = System.currentTimeMillis()
        })
        val map = openMap()
        val button = map.findViewById<View>(R.id.elevation_button)

        button.performClick()
        // Idling lets the dialog fragment commit. It sits in a child fragment manager, hence the
        // flatMap over each fragment's children; single() fails if no dialog or more than one
        // shows.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = map.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single()
        dialog.requireDialog().findViewById<View>(R.id.download_elevation).performClick()
        // The download button only starts ElevationActivity, which isn't run here, so the test
        // fetches the grids itself below.
        assertEquals(ElevationActivity::class.java.name, shadowOf(map).nextStartedActivity.component!!.className)

        // The grids the elevation screen would download.
        val model = createDefaultRetrofit(DormerenDatabaseManager.baseUrl).create(UpdateApi::class.java).fetchElevationInfo().blockingGet()
        val data = ElevationDataManager(model, app.cacheDir.path)
        // Each file must download with true; the first false fails the test before the second
        // press.
        data.getFiles().forEach { assertTrue(data.download(it)) }

        button.performClick()
        val panel = map.findViewById<View>(R.id.elevation_panel)
        val elevation = panel.findViewById<TextView>(R.id.elevation_text)
        // Waits up to 20 000 ms for the height text to be shown and non-empty.
        Host.waitFor("the height", 20_000) { elevation.isShown && elevation.text.isNotEmpty() }
        val cross = map.findViewById<View>(R.id.cross_image)
        val fakeMap = Screens.fakeMap(map)
        // The cross's centre in screen pixels is its x and y offset plus half its size; for
        // example, a 48-px-wide cross at x = 100 gives 124. The fake map's projection turns that
        // pixel into a LatLng.
        val crossLatLng: LatLng = fakeMap.fromScreen(Point((cross.width / 2f + cross.x).toInt(), (cross.height / 2f + cross.y).toInt()))
        val height = HeightCalculator.getElevationFromHgt(crossLatLng)
        // A height above UNKNOWN shows that the downloaded grids cover the point under the cross.
        assertTrue(height > HeightCalculator.UNKNOWN)
        // The expected text goes through the same truncation to Int and the same formatter as the
        // panel.
        assertEquals(height.toInt().toElevationStringFormat(), elevation.text.toString())
        val location = panel.findViewById<TextView>(R.id.location_text).text.toString()
        // The text must end with a space, 1 to 3 digits and a degree sign: "x 270°" matches and "x
        // 1000°" does not. The text itself is the failure message.
        assertTrue(location, Regex(".+ \\d{1,3}°").matches(location))

        // The long-press cloud reads the same grids.
        fakeMap.longClick(crossLatLng)
        // Idling lets the cloud inflate; its height row must then be shown with the same
        // whole-metre height.
        shadowOf(Looper.getMainLooper()).idle()
        val cloudHeight = map.findViewById<TextView>(R.id.height)
        assertTrue(cloudHeight.isShown)
        assertEquals(app.getString(R.string.meters_above_sea_level, height.toInt()), cloudHeight.text.toString())
    }
}
