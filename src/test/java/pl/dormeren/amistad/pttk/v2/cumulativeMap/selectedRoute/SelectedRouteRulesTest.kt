package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.dormeren.amistad.pttk.screen.map.tripPanel.Route
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.ClosestPoint

/** The selected route panel's figures: the climb and descent from a point to either end, the trail colour's name. */
@RunWith(RobolectricTestRunner::class)
class SelectedRouteRulesTest {

    @Test
    fun climbAndDescentFromAPointOnTheRouteToEachEnd() {
        // Up 50 m, down 30 m, up 80 m; the user stands between the second and the third point.
        val route = Route(listOf(100.0, 150.0, 120.0, 200.0).mapIndexed { i, alt -> BaseLatLngAlt(50.0, 16.0 + i * 0.001, alt) })
        val onRoute = ClosestPoint(BaseLatLngAlt(50.0, 16.0015, 135.0), 0.0, 1, 2)
        // Back to the start: up nothing, down the 50 m climbed so far; on to the end: up the last 80 m, down nothing.
        assertEquals(listOf(0.0, 50.0), listOf(route.ascentToStart(onRoute), route.descentToStart(onRoute)).map { it.inMeters })
        assertEquals(listOf(80.0, 0.0), listOf(route.ascentToEnd(onRoute), route.descentToEnd(onRoute)).map { it.inMeters })
    }

    @Test
    fun colourNamesAreTranslatedWhateverTheirCase() {
        val default = Locale.getDefault()
        try {
            Locale.setDefault(Locale("de"))
            assertEquals("orange", RouteColorName("pomarańczowy").getTranslated())
            Locale.setDefault(Locale("sk"))
            assertEquals("oranžová", RouteColorName("Pomarańczowy").getTranslated())
            assertEquals("modrá", RouteColorName("Niebieski").getTranslated())
        } finally {
            Locale.setDefault(default)
        }
    }
}
