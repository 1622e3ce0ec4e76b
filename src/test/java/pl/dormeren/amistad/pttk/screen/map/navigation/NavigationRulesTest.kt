/*
 * Checks three parts of navigation. RouteCommand's texts for turn angles and point types;
 * RouteNavigation's status text, remaining distance and sound cues along a five-point route; and
 * NavigationManager playing a message's clips one after another after a restart. The route test
 * depends on the order of its updatePosition calls, because a cue is given once and not repeated.
 * The clip test uses ShadowMediaPlayer's media info provider as a hook that records the time of
 * each clip load.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

import android.location.Location
import android.os.Looper
import android.os.SystemClock
import io.reactivex.Observable
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import pl.norririo.dormeren.core_framework.router.navigation.NavigationManager
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationState
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteCommand
import pl.norririo.framework.core_dormeren_framework.router.navigation.RoutePointType
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteSoundType
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

/** Turn angles, the messages and cues they give, how navigation picks the next one along a route, and how its clips play. */
@RunWith(RobolectricTestRunner::class)
class NavigationRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The distance is 0.0 because only the command text is read here, and none of the expected
     * texts include a distance.
     */
    private fun text(type: RoutePointType, angle: Double) = RouteCommand(type, 0.0, angle).getCommandText(context)

    @Test
    fun turnAnglesGiveTheirMessages() {
        // From these pairs: 10 gives straight on, -30 slightly left, 90 right, -130 sharply left
        // and 170 turn around, so negative angles are left turns and positive ones right.
        assertEquals("Go straight on", text(RoutePointType.TURN, 10.0))
        assertEquals("Turn slightly left", text(RoutePointType.TURN, -30.0))
        assertEquals("Turn right", text(RoutePointType.TURN, 90.0))
        assertEquals("Turn sharply left", text(RoutePointType.TURN, -130.0))
        assertEquals("Turn around", text(RoutePointType.TURN, 170.0))
        // CROSS prefixes "At the crossroads:", and DANGER gives its text whatever the angle.
        assertEquals("At the crossroads: Go straight on", text(RoutePointType.CROSS, -5.0))
        assertEquals("At the crossroads: sharply right", text(RoutePointType.CROSS, 150.0))
        assertEquals("Danger", text(RoutePointType.DANGER, 90.0))
        // 2500 m is shown as "2.5 km " with a trailing space. Replacing the comma keeps the check
        // working in locales that use a decimal comma.
        assertEquals("You have reached the destination in 2.5 km ", RouteCommand(RoutePointType.FINISH, 2500.0, 0.0).getTextWithDistance(context).replace(',', '.'))
    }

    @Test
    fun navigationNamesTheNextJunctionAndCuesItOnce() {
        // East for ~140 m to a junction, then a right turn to the south for ~220 m.
        val points = listOf(
            RoutePoint(50.0, 16.000, id = 1), RoutePoint(50.0, 16.001, id = 2), RoutePoint(50.0, 16.002, id = 3),
            RoutePoint(49.999, 16.002, id = 4), RoutePoint(49.998, 16.002, id = 5)
        )
        // The third point becomes the junction; the route turns from east to south there, which is
        // a right turn.
        points[2].type = RoutePointType.CROSS
        val navigation = RouteNavigation(Route(points), context)

        val start = BaseLatLngAlt(50.0, 16.0001)
        val atStart = navigation.updatePosition(start)
        // Start to point 2 is 0.0009° of longitude, about 64 m at 50° N; point 2 to point 3 is
        // about 72 m. The sum, about 136 m, is truncated to whole metres as the status text shows
        // it.
        val toJunction = (start.distanceToPoint(points[1]) + points[1].distanceToPoint(points[2])).toInt()
        assertEquals("At the crossroads: right in $toJunction m ", atStart.statusText)
        // The first update cues only the start of navigation.
        assertEquals(listOf(RouteSoundType.NAVIGATION_START), atStart.sounds)

        // At 16.0016 the position is about 29 m before the junction, which brings its two cues.
        val near = navigation.updatePosition(BaseLatLngAlt(50.0, 16.0016))
        assertEquals(listOf(RouteSoundType.AT_THE_CROSSROADS, RouteSoundType.TURN_RIGHT), near.sounds)
        // A second update just past that point gives no sounds, so each junction is cued once.
        assertEquals(emptyList<RouteSoundType>(), navigation.updatePosition(BaseLatLngAlt(50.0, 16.0017)).sounds)

        // This is the fourth point, past the junction, so the next command is the finish.
        val after = navigation.updatePosition(BaseLatLngAlt(49.9990, 16.0020))
        val lastLeg = points[3].distanceToPoint(points[4])
        assertEquals("You have reached the destination in ${lastLeg.toInt()} m ", after.statusText)
        // totalDistance is the distance still to go, here only the last leg of about 111 m.
        assertEquals(lastLeg, after.totalDistance, 0.01)
    }

    @Test
    fun aRestartedNavigationPlaysItsClipsOneAfterAnother() {
        val loaded = mutableListOf<Long>()
        // Each clip load records the uptime and reports a 100 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider { loaded += SystemClock.uptimeMillis(); ShadowMediaPlayer.MediaInfo(100, 0) }
        // A stub navigation that gives the same three sounds for any position.
        val navigation = object : Navigation {
            override val route = Route(listOf(RoutePoint(50.0, 16.0, id = 1)))
            override fun updatePosition(position: LatLngAlt) = NavigationMessage(NavigationState.NAVIGATING,
                sounds = listOf(RouteSoundType.NAVIGATION_START, RouteSoundType.AT_THE_CROSSROADS, RouteSoundType.TURN_RIGHT))
        }
        val manager = NavigationManager(context)
        // The first start never receives a location and is stopped at once; only the restarted
        // navigation, with one fix, is subscribed and measured.
        manager.startNavigation(navigation, Observable.never())
        manager.stopNavigation()
        manager.startNavigation(navigation, Observable.just(LocationState.Success(Location("gps")))).subscribe()
        // One second of looper time covers three 100 ms clips.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, loaded.size)
        // Each gap between loads must be at least the 100 ms clip length, so no clip starts before
        // the one before it ends.
        assertTrue("clips cut short: $loaded", loaded.zipWithNext { x, y -> y - x }.all { it >= 100 })
    }
}
