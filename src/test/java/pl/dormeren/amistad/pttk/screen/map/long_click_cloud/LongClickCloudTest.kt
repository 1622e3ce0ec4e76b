package pl.dormeren.amistad.pttk.screen.map.long_click_cloud

import android.view.View
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.map.globalMap.MapScreen

/** The long-press cloud on the global map opened from the intro (its height with elevation data: ElevationPanelTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LongClickCloudTest {

    private val hikingOnly = LatLng(50.99223, 16.3399)

    /** A long press shows the point's coordinates (no height row without elevation data) and actions opening their screens. */
    @Test
    fun longPressCloudShowsPointAndOpensItsScreens() {
        val s = MapScreen()
        s.map.longClick(hikingOnly)
        s.idle()
        val cloud = s.fragment.longClickCloudContainer
        assertTrue(s.texts(cloud).toString(), s.texts(cloud).contains("50°59'32.0\"N 16°20'23.6\"E"))
        assertFalse(cloud.findViewById<View>(R.id.height).isShown)
        // Seconds that round up to a whole minute carry into the minutes.
        s.map.longClick(LatLng(50.99, 16.4))
        s.idle()
        assertTrue(s.texts(cloud).toString(), s.texts(cloud).contains("50°59'24.0\"N 16°24'00.0\"E"))

        mapOf(
            R.id.weather to "screen.weather.WeatherActivity",
            R.id.sign_wrong to "wrongSign.view.WrongSignActivity",
            R.id.add_to_my_places to "screen.planner.place.userPlaces.create.CreateUserPlaceActivity"
        ).forEach { (id, screen) ->
            s.map.longClick(hikingOnly)
            s.click(id, cloud)
            val started = shadowOf(s.activity).nextStartedActivity
            assertEquals("pl.dormeren.amistad.pttk.$screen", started.component!!.className)
        }
        s.map.longClick(hikingOnly)
        s.click(R.id.set_end_point, cloud)
        assertTrue(s.fragment.isNavigationConfigurationOn)
        assertFalse(s.fragment.isCloudVisible())
    }
}
