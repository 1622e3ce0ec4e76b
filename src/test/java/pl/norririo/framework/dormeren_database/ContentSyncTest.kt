package pl.norririo.framework.dormeren_database

import android.app.Application
import android.database.SQLException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.core_dormeren_framework.database.DormerenDatabase
import pl.norririo.framework.dormeren_database.network.UpdateApi
import pl.norririo.framework.dormeren_database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.framework.dormeren_framework.converters.router.RouteSegmentConverter
import retrofit2.HttpException

/**
 * The data part of the content sync (J02), as DownloadDatabaseTask runs it: the update API of the
 * stub server, Saver into the site's content database, then the segments the router is built from.
 * (DownloadDatabaseTask itself reads DormerenDatabaseManager, i.e. BaseDormerenApplication's settings.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentSyncTest {

    private val configuration = DatabaseConfiguration(49, "https://trails.example/")
    private lateinit var database: DormerenDatabase
    private val api by lazy { createDefaultRetrofit(configuration.originDatabaseCompatUrl).create(UpdateApi::class.java) }

    @Before
    fun setUp() {
        StubServer.start()
        database = DormerenDatabase(RuntimeEnvironment.getApplication(), configuration)
    }

    private fun count(table: String) =
        database.readableDatabase.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun serverUpdateFillsContentDatabaseAndRouterSegments() {
        val serverTime = api.fetchUpdateTime(configuration.siteId).blockingGet().lastModifiedTime!!
        val tables = api.fetchUpdate(configuration.siteId, 0).blockingGet()
        val states = mutableListOf<TaskState>()
        Saver(database).saveData(tables, enableWrite = true, taskReceiver = { states.add(it) })

        assertTrue(serverTime > 0)
        tables.forEach { assertEquals(it.table, it.data.size, count(it.table)) }
        listOf("item", "trip", "route_segment", "route_point", "trip_has_route_segment").forEach {
            assertTrue(it, count(it) > 0)
        }
        assertTrue(states.last().isCompleted)
        // Asking since the saved server time brings nothing to insert twice.
        assertTrue(api.fetchUpdate(configuration.siteId, serverTime).blockingGet().isEmpty())

        // What CreateRouterTask hands to the router: every segment with its nodes and ordered points.
        val segments = RouteSegmentConverter().fastConvertToList(
            RouteSegmentSqlBuilder().withAll().buildSql().let { database.readableDatabase.rawQuery(it.sql, it.args) }
        )
        assertEquals(count("route_segment"), segments.size)
        assertEquals(count("route_point"), segments.sumOf { it.rawPoints.size })
        segments.forEach { segment ->
            assertTrue(segment.startNodeId > 0 && segment.endNodeId > 0)
            assertEquals(segment.rawPoints.map { it.id }.sorted(), segment.rawPoints.map { it.id })
        }
    }

    @Test
    fun failedDownloadOrInsertSavesNothing() {
        // A site the server doesn't know fails the request the task starts with.
        try {
            api.fetchUpdateTime(48).blockingGet()
            fail("unknown site answered")
        } catch (e: HttpException) {
            assertEquals(404, e.code())
        }
        // One failing row rolls back everything the update had saved before it.
        val item = UpdateModel("item", listOf("id", "name", "unknown"), listOf(arrayOf<Any>(1.0, "A", 1)))
        try {
            Saver(database).saveData(listOf(item, UpdateModel("trip", listOf("item_id"), listOf(arrayOf<Any>("x")))))
            fail("row with a text id saved")
        } catch (e: SQLException) {
        }
        assertEquals(0, count("item"))
        // Without it the update is saved (the unknown column skipped); a row sent again by a
        // later update replaces the saved one.
        Saver(database).saveData(listOf(item))
        Saver(database).saveData(listOf(UpdateModel("item", listOf("id", "name"), listOf(arrayOf<Any>(1.0, "B")))))
        database.readableDatabase.rawQuery("SELECT COUNT(*), name FROM item", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            assertEquals("B", it.getString(1))
        }
    }
}
