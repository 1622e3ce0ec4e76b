/*
 * Starts the app from its launcher intent and checks what the splash screen leaves behind before
 * it hands over to the intro. With the stub server up, the expected tables are fetched through the
 * same UpdateApi and compared with the app's database, table by table, by row count. The router
 * built later from that data is then compared with the route tables. Without the server, the intro
 * must still open while the background task service reports an error and no update time is stored.
 */
package pl.dormeren.amistad.pttk.screen.splash

import android.view.View
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.intro.IntroActivity
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.norririo.framework.dormeren_database.network.UpdateApi

/** The splash's start-up service downloads the content and builds the router, then the intro opens. */
@RunWith(RobolectricTestRunner::class)
class SplashContentSyncTest {

    private fun startApp() = RuntimeEnvironment.getApplication().let {
        // maxHops = 1, as in UserData.startedApp, returns the activity the splash moves on to
        // rather than the splash itself.
        Host.start(it.packageManager.getLaunchIntentForPackage(it.packageName)!!, maxHops = 1)
    }

    /**
     * The cursor is closed by use; COUNT(*) gives a single row whose first column is the count.
     */
    private fun count(table: String) =
        DormerenDatabaseManager.readableDatabase.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun splashSavesServerContentAndRouterHoldsItsSegments() {
        StubServer.start()
        val api = createDefaultRetrofit(DormerenDatabaseManager.baseUrl).create(UpdateApi::class.java)
        val tables = api.fetchUpdate(49, 0).blockingGet()

        val intro = startApp()
        assertTrue(intro is IntroActivity)
        // The table name is the assertion message, so a failure names the table whose row count
        // differs.
        tables.forEach { assertEquals(it.table, it.data.size, count(it.table)) }
        assertEquals(api.fetchUpdateTime(49).blockingGet().lastModifiedTime, DormerenDatabaseManager.lastUpdateTime)

        // The router tasks ran before the download: the map the intro opens builds it from the saved data.
        intro.findViewById<View>(R.id.intro_map).performClick()
        Host.start(shadowOf(intro).nextStartedActivity, maxHops = 0)
        // The timeout turns a router that is never built into a failure instead of a hung test.
        val router = runBlocking { withTimeout(20_000) { BaseDormerenApplication.controlledRouter.getRouter() } }
        assertEquals(count("route_segment"), router.allSegments.size)
        assertEquals(count("route_point"), router.allSegments.sumOf { it.rawPoints.size })
        assertTrue(router.nodes.isNotEmpty() && router.styleMap.isNotEmpty())
    }

    @Test
    fun withoutServerSplashStillOpensIntro() {
        StubServer.stop()
        val intro = startApp()

        assertTrue(intro is IntroActivity)
        listOf(R.id.intro_map, R.id.intro_trips, R.id.intro_places, R.id.intro_about, R.id.intro_language).forEach {
            assertTrue(intro.findViewById<View>(it).isShown)
        }
        // blockingFirst takes the first state the service emits on subscription.
        assertTrue(TaskEmitter.BackgroundTaskEmitter.observeServiceWithIdle.blockingFirst() is TaskServiceState.ERROR)
        assertEquals(0L, DormerenDatabaseManager.lastUpdateTime)
    }
}
