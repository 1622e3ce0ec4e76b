package pl.dormeren.amistad.pttk.screen.map.navigation

import android.content.Context
import android.os.SystemClock
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import pl.norririo.framework.core_dormeren_framework.router.navigation.Navigation
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationMessage
import pl.norririo.framework.core_dormeren_framework.router.navigation.NavigationState
import pl.norririo.framework.core_dormeren_framework.router.navigation.Route
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteCommand
import pl.norririo.framework.core_dormeren_framework.router.navigation.RoutePointType
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteSoundSet
import pl.norririo.framework.core_dormeren_framework.router.navigation.RouteSoundType
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

/**
 * Turn-by-turn guidance along a found route. A position is matched to the route point ahead of it; the
 * message names the next marked point ahead (junction, warning, attraction or the finish) with the
 * distance to it and to the end. Each command's cues (RouteSoundSet) play once, when it comes within
 * [ANNOUNCE_DISTANCE] metres.
 */
class RouteNavigation(override val route: Route, private val context: Context) : Navigation {

    private val points = route.points

    /** Metres from the start to each point along the route. */
    private val distances: List<Double> = points.indices.fold(mutableListOf()) { list, i ->
        list.apply { add(if (i == 0) 0.0 else last() + points[i - 1].distanceToPoint(points[i])) }
    }

    private var started = false
    private var announcedIndex = -1
    private var lastPosition: LatLngAlt? = null
    private var lastTime = 0L

    override fun updatePosition(position: LatLngAlt): NavigationMessage {
        val nearest = points.indices.minByOrNull { points[it].distanceToPoint(position) } ?: 0
        // The point ahead: the nearest one, or the one after it once the walker is on the leg leaving it.
        val ahead = if (nearest < points.lastIndex && (nearest == 0 ||
                position.distanceToPointBetween(points[nearest], points[nearest + 1]) <
                position.distanceToPointBetween(points[nearest - 1], points[nearest]))) nearest + 1 else nearest
        val toAhead = points[ahead].distanceToPoint(position)
        val next = (maxOf(ahead, 1) until points.size).firstOrNull { isCommand(it) } ?: points.lastIndex
        val command = RouteCommand(points[next].type ?: RoutePointType.FINISH, toAhead + distances[next] - distances[ahead], turnAngle(next))

        val sounds = mutableListOf<RouteSoundType>()
        if (!started) {
            started = true
            sounds += RouteSoundSet(RouteCommand(RoutePointType.START, 0.0, 0.0), RouteSoundType.NO_SOUND).soundsCollection
        }
        if (next != announcedIndex && command.distance <= ANNOUNCE_DISTANCE) {
            announcedIndex = next
            sounds += RouteSoundSet(command, RouteSoundType.NO_SOUND).soundsCollection
        }
        return NavigationMessage(
            state = NavigationState.NAVIGATING,
            statusText = command.getTextWithDistance(context),
            imageResource = command.getCommandImageResourceId(),
            currentDistance = command.distance,
            totalDistance = toAhead + distances.last() - distances[ahead],
            currentSpeed = speedTo(position),
            sounds = sounds
        )
    }

    private fun isCommand(index: Int) = points[index].type.let { it != null && it != RoutePointType.START }

    /** Degrees turned at [index]: positive to the right, negative to the left; 0 at the route's ends. */
    private fun turnAngle(index: Int): Double {
        if (index <= 0 || index >= points.lastIndex) return 0.0
        val turn = bearing(points[index], points[index + 1]) - bearing(points[index - 1], points[index])
        return (turn + 540) % 360 - 180
    }

    private fun bearing(from: LatLngAlt, to: LatLngAlt): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        return Math.toDegrees(atan2(sin(dLon) * cos(lat2), cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)))
    }

    /** km/h between the last two positions. */
    private fun speedTo(position: LatLngAlt): Double {
        val now = SystemClock.elapsedRealtime()
        val speed = lastPosition?.let { last ->
            val hours = (now - lastTime) / 3_600_000.0
            if (hours > 0) last.distanceToPoint(position) / 1000 / hours else 0.0
        } ?: 0.0
        lastPosition = position
        lastTime = now
        return speed
    }

    private companion object {
        const val ANNOUNCE_DISTANCE = 50.0
    }
}
