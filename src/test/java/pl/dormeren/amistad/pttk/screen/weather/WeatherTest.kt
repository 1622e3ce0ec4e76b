/*
 * Runs the weather screen against the stub server and checks its rows against what the server
 * itself answers for the same point, fetched directly with OkHttp. The first test passes a point
 * in the intent, then moves the screen's fake mini-map and asks again. The second test passes no
 * point, so a simulated GPS fix decides, and then stops the server to see the error state. Row
 * texts are read by binding every adapter position into a fresh holder, so rows off screen count
 * too.
 */
package pl.dormeren.amistad.pttk.screen.weather

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.settings.ApplicationSettings
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.dormeren_framework.extensions.putLatLong

/** The weather screen lists the stub server's forecast for the point it is given, then for the mini-map's centre. */
@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    private fun start(point: LatLng?): Activity {
        // Extras are added only for a non-null point, so start(null) leaves the screen to find its
        // own point.
        val intent = Intent(RuntimeEnvironment.getApplication(), WeatherActivity::class.java)
        // As the drawer, a place's detail and the long-press cloud pass their point.
        point?.let { intent.putExtras(Bundle().putLatLong(it)) }
        return Host.start(intent, maxHops = 0)
    }

    /** The (day, temperature) texts of every row, bound as the list binds them when scrolled to. */
    private fun rows(activity: Activity): List<Pair<String, String>> {
        val list = activity.findViewById<RecyclerView>(R.id.weather_list)
        // The adapter is null until the screen sets one, so callers keep waiting on an empty list.
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, 0).also { holder -> adapter.bindViewHolder(holder, it) }.itemView }
            .map { it.findViewById<TextView>(R.id.day).text.toString() to it.findViewById<TextView>(R.id.temperature).text.toString() }
    }

    /** The temperatures the server forecasts for [point], as the rows show them. */
    private fun serverTemperatures(point: LatLng): List<String> {
        val url = "https://trails.example/api/weather?lat=${point.latitude}&lon=${point.longitude}"
        // execute is synchronous, so the test thread waits for the stub server's answer.
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        // Each temperature is printed as the double plus °C, so 4.5 becomes 4.5°C, to match the
        // row text.
        return JSONArray(body).let { rows -> (0 until rows.length()).map { "${rows.getJSONObject(it).getDouble("temperature")}°C" } }
    }


    /**
     * Collects the text of every TextView under view, depth first; other leaf views give nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()

    @Test
    fun forecastRowsForThePointThenForTheMapCentre() {
        StubServer.start()
        val drawerPoint = ApplicationSettings.baseCameraUpdateIngredients.first
        val activity = start(drawerPoint)

        // At least three rows must be bound before checking, so Now and Tomorrow have a chance to
        // appear.
        val rows = Host.waitFor("the forecast rows") { rows(activity).takeIf { it.size >= 3 } }
        assertEquals("Now", rows[0].first)
        assertTrue(rows.any { it.first == "Tomorrow" })
        val expected = serverTemperatures(drawerPoint)
        // Rows and server entries are compared index by index, so their order must match too.
        rows.forEachIndexed { i, row -> assertEquals(expected[i], row.second) }
        val firstRow = activity.findViewById<RecyclerView>(R.id.weather_list).getChildAt(0)
        // The first laid-out row must show wind speed and pressure with their units.
        assertTrue(texts(firstRow).any { it.endsWith(" km/h") } && texts(firstRow).any { it.endsWith(" hPa") })

        // Pan the mini-map to another point and ask for its weather.
        val other = LatLng(51.006, 16.376)
        val map = Screens.fakeMap(activity)
        map.moveCameraTo(other, 12f)
        activity.findViewById<View>(R.id.show_weather).performClick()
        val otherExpected = serverTemperatures(other)
        // Without differing forecasts, the last wait could pass on the old rows.
        assertNotEquals(expected.take(3), otherExpected.take(3))
        // The rows are compared as a prefix of the server list, since fewer rows may be bound than
        // the server sends.
        Host.waitFor("the forecast for the map centre") { rows(activity).map { it.second }.takeIf { it.isNotEmpty() && it == otherExpected.take(it.size) } }
    }

    @Test
    fun withoutPointUsesLastLocationAndShowsErrorWithoutServer() {
        StubServer.start()
        val here = LatLng(50.98, 16.353)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = here.latitude; longitude = here.longitude; time = System.currentTimeMillis()
        }
        // The shadow LocationManager takes this as its latest fix, which the screen uses when no
        // point is passed.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
            .simulateLocation(fix)
        val activity = start(null)
        val expected = serverTemperatures(here)
        Host.waitFor("the forecast for the last location") { rows(activity).map { it.second }.takeIf { it.isNotEmpty() && it == expected.take(it.size) } }

        StubServer.stop()
        try {
            val offline = start(LatLng(50.99, 16.34))
            val error = offline.findViewById<TextView>(R.id.error)
            Host.waitFor("the error text") { error.isShown }
            assertEquals("An error occurred", error.text.toString())
            assertEquals(View.GONE, offline.findViewById<View>(R.id.progress).visibility)
        } finally {
            // The server is started again even if an assertion fails, so later tests find it
            // running.
            StubServer.start()
        }
    }
}
