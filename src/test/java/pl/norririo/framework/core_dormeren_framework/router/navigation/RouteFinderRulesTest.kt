package pl.norririo.framework.core_dormeren_framework.router.navigation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_dormeren_framework.router.click.PositionFinder
import pl.norririo.framework.core_dormeren_framework.router.RoutePoint
import pl.norririo.framework.core_dormeren_framework.router.RouterIngredients
import pl.norririo.framework.core_dormeren_framework.router.segment.RouteSegment
import pl.norririo.framework.dormeren_framework.router.ControlledRouterImpl
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import kotlinx.coroutines.runBlocking
import pl.dormeren.amistad.pttk.v2.utils.fillSegments
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication

/** Route finding on a small network, joined into a graph by the app's navigation router. */
@RunWith(RobolectricTestRunner::class)
class RouteFinderRulesTest {

    private var pointId = 0

    /** A straight segment from [from] to [to] with [n] points, its length as the content DB gives it. */
    private fun segment(id: Int, start: Int, end: Int, from: LatLngAlt, to: LatLngAlt, n: Int = 6) =
        RouteSegment(id = id, distance = from.distanceToPoint(to)).apply {
            startNodeId = start
            endNodeId = end
            setPoints((0 until n).map { i ->
                val f = i / (n - 1.0)
                RoutePoint(from.latitude + (to.latitude - from.latitude) * f, from.longitude + (to.longitude - from.longitude) * f, id = ++pointId, segmentId = id)
            })
        }

    private fun p(lat: Double, lng: Double): LatLngAlt = BaseLatLngAlt(lat, lng, 0.0)

    // A(50.000,16.000) —1— B(50.000,16.010); A —2— D(50.004,16.000); B —3— D (longer, a branch of a loop);
    // B —4— E(50.000,16.020) (dead end); F —5— G far away (not joined to the rest).
    private val a = p(50.000, 16.000)
    private val b = p(50.000, 16.010)
    private val d = p(50.004, 16.000)
    private val e = p(50.000, 16.020)
    private val network = listOf(
        segment(1, 1, 2, a, b), segment(2, 1, 3, a, d), segment(3, 2, 3, b, d),
        segment(4, 2, 4, b, e), segment(5, 5, 6, p(50.05, 16.05), p(50.05, 16.06))
    )

    private fun finder(segments: List<RouteSegment> = network): RouteFinder {
        val router = ControlledRouterImpl()
        router.createNavigationRouter(RouterIngredients(segments, emptyMap()))
        return RouteFinder(runBlocking { router.getAllSegments() })
    }

    private fun Route.length() = points.zipWithNext { x, y -> x.distanceToPoint(y) }.sum()

    @Test
    fun findsTheShortestWayOverBranchesAndNoneToAnUnjoinedPart() {
        val finder = finder()

        // From just past A on segment 1 to near D on segment 2: back through A (≈560 m), not round by B (≈1440 m).
        val nearA = finder.findRoute(p(50.0001, 16.0018), p(50.0039, 16.0001))!!
        assertEquals(RoutePointType.START, nearA.points.first().type)
        assertEquals(RoutePointType.FINISH, nearA.points.last().type)
        assertTrue("went round: ${nearA.length()} m", nearA.length() < 700)
        assertTrue(nearA.points.any { it.distanceToPoint(a) < 1 })

        // From the dead end to D: along segment 4 against its point order, then B, then segment 3.
        val fromDeadEnd = finder.findRoute(p(50.0001, 16.019), p(50.0036, 16.0011))!!
        val lngs = fromDeadEnd.points.map { it.longitude }
        assertEquals(lngs.sortedDescending(), lngs)
        assertTrue(fromDeadEnd.points.any { it.type == RoutePointType.CROSS && it.distanceToPoint(b) < 1 })
        // The marks are the route's own: the network's points stay unmarked for the next search.
        assertTrue(network.all { segment -> segment.rawPoints.all { it.type == null } })

        // Both ends on one segment: the points between them, in walking order.
        val along = finder.findRoute(p(50.0001, 16.0085), p(50.0001, 16.0015))!!
        assertEquals(along.points.map { it.longitude }.sortedDescending(), along.points.map { it.longitude })
        // Both pins snap to one point (16.008): no way round the points either side of it.
        assertEquals(0.0, finder.findRoute(p(50.0001, 16.0079), p(50.0001, 16.0081))!!.length(), 1.0)

        // The far segment is not joined to the others.
        assertNull(finder.findRoute(p(50.0001, 16.005), p(50.0501, 16.055)))
    }

    @Test
    fun aJunctionReachedTwiceStillLetsTheOtherWayReachTheDestination() {
        // A —11— Q —14— Y, A —12— X, Q —13— X, X —15— Y. From just past A to near Y on 15: X is reached from A,
        // then sooner from Q; the way in by Y (≈410 m) is shorter than by X (≈485 m).
        val q = p(50.0, 16.004)
        val x = p(50.001, 16.004)
        val y = p(50.0, 16.006)
        val finder = finder(listOf(segment(11, 11, 12, a, q), segment(12, 11, 13, a, x), segment(13, 12, 13, q, x),
            segment(14, 12, 14, q, y), segment(15, 13, 14, x, y)))
        val route = finder.findRoute(p(50.0, 16.0008), p(50.0002, 16.0056))!!
        assertTrue("went in by X: ${route.length()} m", route.length() < 450)
    }

    @Test
    fun aClickedSegmentIsListedOnceAndASegmentIsFoundByIdInASet() {
        val clicked = segment(1, 1, 2, a, b).apply { southWest = LatLng(50.0, 16.0); northEast = LatLng(50.0, 16.01) }
        assertEquals(listOf(1), PositionFinder.findClickedSegment(LatLng(50.0001, 16.005), listOf(clicked), 14f).segmentIds)
        assertTrue(RouteSegment(id = 1) in network.toHashSet())
    }

    @Test
    fun aTrailWalkedAgainstItsSegmentsIsContinuousAndRoutesStillFollowTheSegments() {
        BaseDormerenApplication.controlledRouter.createNavigationRouter(RouterIngredients(network, emptyMap()))
        // A trail from B to D: segment 1 against its direction (B→A), then segment 2 (A→D), as the content DB lists it.
        val trail = runBlocking {
            listOf(RouteSegment(id = 1).apply { reversed = true }, RouteSegment(id = 2)).fillSegments()
        }
        val points = trail.flatMap { it.points }
        assertTrue(points.first().distanceToPoint(b) < 1 && points.last().distanceToPoint(d) < 1)
        assertTrue(points.zipWithNext().all { (x, y) -> x.distanceToPoint(y) < 150 })

        // Planning on the map afterwards still walks segment 1 from one end to the other.
        val along = RouteFinder(runBlocking { BaseDormerenApplication.controlledRouter.getAllSegments() })
            .findRoute(p(50.0001, 16.0085), p(50.0001, 16.0015))!!
        assertEquals(along.points.map { it.longitude }.sortedDescending(), along.points.map { it.longitude })
        // The pins snap to the nearest points of the segment (16.008 and 16.002).
        assertEquals(p(50.0, 16.008).distanceToPoint(p(50.0, 16.002)), along.length(), 1.0)
    }
}
