/*
 * Checks the text each kind of SelectedRoute puts into a share intent. sharedText runs the given
 * upload and waits for the next activity the app starts. It then unwraps the inner intent from
 * EXTRA_INTENT and returns that intent's EXTRA_TEXT. All three routes share one two-point segment.
 * The stub server is started first because uploads talk to it, and the recorded track's address is
 * fetched back from it afterwards.
 */
package pl.dormeren.amistad.pttk.v2.cumulativeMap.selectedRoute

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.library.units.distance.getMeters
import pl.norririo.library.units_library.time.Minute
import java.net.URL

/** What each kind of selected route shares: a content trail its page, a planned trail its plan, a recorded track its upload. */
@RunWith(RobolectricTestRunner::class)
class ShareUrlRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun sharedText(share: () -> Unit): String {
        share()
        // Host.waitFor polls for up to 5000 ms because the start may come after background work.
        // The started intent wraps the actual share intent, hence the two extras.
        return Host.waitFor("the shared text", 5000) { shadowOf(app).nextStartedActivity }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun eachRouteKindSharesItsOwnAddress() {
        StubServer.start()
        val segments = listOf(RouteSegment(id = 1).apply {
            setPoints(listOf(RoutePoint(50.98, 16.35, 262.0, id = 1), RoutePoint(50.99, 16.34, 280.0, id = 2)))
        })

        // A content trail shares its name followed by the page address built from its id, 102.
        assertEquals("Doliną Bystrzycy https://trails.example/pttk/102", sharedText {
            SelectedRoute.Database(102, "Doliną Bystrzycy", null, 3, SelectedRoute.Database.Type.PEDESTRIAN, "piesze",
                segments, "niebieski", Minute(183), emptyList(), getMeters(10460.0)).upload(app)
        })
        // A planned trail shares only its plan address ending in its code ZAMKI1, without the
        // name.
        assertEquals("https://trails.example/moj-plan/ZAMKI1", sharedText {
            SelectedRoute.Trail(104, "Szlakiem zamków", segments, Minute(81), emptyList(), "ZAMKI1", getMeters(13800.0)).upload(app)
        })

        // The recorded track's address ends in a hash the test cannot know in advance, so it takes
        // the last path part and checks the address around it.
        val track = sharedText { SelectedRoute.Recorded(7, "Wieczorny spacer", segments, Minute(30), "z psem", "16-12-2026", true).upload(app) }
        val hash = track.substringAfterLast('/')
        assertEquals("https://trails.example/trasa/$hash", track)
        // Fetching the address from the stub server must return a GPX holding the second point's
        // 50.99 and 16.34, so the track was uploaded with its points.
        val gpx = URL(track).readText()
        assertTrue(gpx, gpx.contains("50.99") && gpx.contains("16.34"))
    }
}
