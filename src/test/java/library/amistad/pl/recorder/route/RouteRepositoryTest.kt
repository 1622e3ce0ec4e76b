/*
 * Runs the route repository against an in-memory Room recorder database under Robolectric, with a
 * fresh database built in setUp and closed in tearDown for each test. The first test walks the
 * rule that getActiveOrCreate returns the newest route whose endTime is 0, or inserts one, and it
 * checks the order getRoutes lists in. The second test checks that points added before the insert
 * and after it come back in order with their coordinates.
 */
package library.amistad.pl.recorder.route

import androidx.room.Room
import library.amistad.pl.recorder.RecorderDatabase
import library.amistad.pl.recorder.point.RoutePoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The recorder database through Room: the active route (endTime 0), the list order and the points
 * stored through PointConverter.
 */
@RunWith(RobolectricTestRunner::class)
class RouteRepositoryTest {

    private lateinit var database: RecorderDatabase
    private lateinit var repository: RouteRepository

    @Before
    fun setUp() {
        // allowMainThreadQueries lets the blockingGet and blockingAwait calls below run their
        // queries on the test thread.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RecorderDatabase::class.java)
            .allowMainThreadQueries().build()
        repository = RouteRepository(database.routeDao)
    }

    @After
    fun tearDown() = database.close()

    /**
     * An id of 0 lets the insert assign the id, and an endTime of 0 marks the route as unfinished.
     */
    private fun route(startTime: Long, endTime: Long = 0) =
        RecordedRoute(0, mutableListOf(), startTime = startTime, endTime = endTime, visible = true)

    @Test
    fun activeRouteIsTheNewestUnfinishedElseANewOne() {
        val created = repository.getActiveOrCreate().blockingGet()
        assertNotEquals(0L, created.id)
        assertEquals(0L, created.endTime)
        assertEquals(created.id, repository.getActiveOrCreate().blockingGet().id)

        // An end time finishes the route, so the next call finds no unfinished route and has to
        // insert a new one.
        created.endTime = created.startTime + 1
        repository.updateRoute(created).blockingAwait()
        val next = repository.getActiveOrCreate().blockingGet()
        assertNotEquals(created.id, next.id)

        val older = repository.insertRoute(route(startTime = 1_000))
        // This route has the largest start time but is finished, so it is never picked as active,
        // though it still leads the list.
        val finished = repository.insertRoute(route(startTime = Long.MAX_VALUE / 2, endTime = Long.MAX_VALUE / 2 + 1))
        assertEquals(next.id, repository.getActiveOrCreate().blockingGet().id)
        val listed = repository.getRoutes().blockingGet().map { it.id }
        // The asserted order is by start time, newest first: the route at half of Long.MAX_VALUE
        // comes first and the one at 1000 comes last.
        assertEquals(listOf(finished, older), listOf(listed.first(), listed.last()))
        assertEquals(setOf(next.id, created.id), listed.subList(1, 3).toSet())

        repository.deleteRoute(next).blockingAwait()
        // With next deleted, the only unfinished route left is older, so it becomes active and no
        // new route is created.
        assertEquals(older, repository.getActiveOrCreate().blockingGet().id)
    }

    @Test
    fun pointsRoundTripInOrder() {
        val route = route(startTime = 5_000).apply {
            points.add(RoutePoint(50.98061, 16.35482, 262.5))
            points.add(RoutePoint(50.9838, 16.3509, 267.0))
        }
        // insertRoute returns the new id, which is written back so that updateRoute can find the
        // row by its primary key.
        route.id = repository.insertRoute(route)
        // This third point is added after the insert, so the update has to rewrite the whole
        // stored point list.
        route.points.add(RoutePoint(50.98724, 16.34685, 275.25))
        repository.updateRoute(route).blockingAwait()

        val stored = repository.getRoute(route.id).blockingGet()
        assertEquals(
            route.points.map { Triple(it.latitude, it.longitude, it.altitude) },
            stored.points.map { Triple(it.latitude, it.longitude, it.altitude) }
        )
        assertTrue(stored.visible)
    }
}
