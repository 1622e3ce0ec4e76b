/*
 * Tests the offline-data screens: the hub's three buttons, downloading an area through the
 * new-area screen and DownloadMapService against StubServer, and removing saved areas by swipe.
 * Areas are read back from the Koin-provided repository. Tiles are read from files/maps, laid out
 * as zoom/x/y.png.tile, the same tree the cutter map's tile provider serves when offline. The
 * swipe test writes its own tile files to check that removal deletes only the tiles no other area
 * covers.
 */
package pl.dormeren.amistad.pttk.screen.offline_data

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.google.android.gms.maps.model.TileOverlayOptions
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.Screens
import pl.dormeren.amistad.pttk.launch.Host
import pl.dormeren.amistad.pttk.screen.offline_data.elevation.ElevationActivity
import pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea.list.MyDownloadedAreasActivity
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.DownloadMapService
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.DownloadNewAreaActivity
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.MapTaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.dormeren.amistad.pttk.settings.DownloadBounds
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapArea
import pl.dormeren.amistad.pttk.userrepository.myOfflineMapArea.MyOfflineMapAreaRepository

@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {

    /**
     * These are getters, so each test reads the current application, repository and map folder
     * rather than values fixed when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val repository get() = GlobalContext.get().koin.get<MyOfflineMapAreaRepository>()
    private val mapDir get() = File(app.filesDir, "maps")

    @Test
    fun hubOpensItsThreeScreens() {
        val hub = Host.start(Intent(app, OfflineDataActivity::class.java), maxHops = 0)
        mapOf(
            R.id.download_new_area to DownloadNewAreaActivity::class.java,
            R.id.show_downloaded to MyDownloadedAreasActivity::class.java,
            R.id.download_elevation_button to ElevationActivity::class.java
        ).forEach { (button, screen) ->
            hub.findViewById<View>(button).performClick()
            // Each click must start the matching screen, read from the hub's started-activity
            // queue in the map's order.
            assertEquals(screen.name, shadowOf(hub).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun downloadedAreaIsSavedAndItsTilesRenderOffline() {
        StubServer.start()
        val screen = Host.start(Intent(app, DownloadNewAreaActivity::class.java), maxHops = 0)
        val size = screen.findViewById<TextView>(R.id.map_size_mb)
        // The size label is filled once the screen is ready; its text is later compared with the
        // saved area's size.
        Host.waitFor("the screen", 20_000) { size.text.isNotEmpty() }
        // Zooms 10-11 of the frame the cutter reports.
        (screen.findViewById<CrystalRangeSeekbar>(R.id.range_seek_bar)).apply {
            (getChildAt(0) as SeekBar).progress = 10
            (getChildAt(1) as SeekBar).progress = 11
        }
        val download = screen.findViewById<View>(R.id.download_button)

        // With no file name, the click only shows the empty-name message and starts no service.
        download.performClick()
        assertTrue(screen.findViewById<View>(R.id.empty_file_name_text_view).isShown)
        assertNull(shadowOf(app).nextStartedService)

        screen.findViewById<EditText>(R.id.file_name).setText("Karkonosze")
        download.performClick()
        // A named download shows the in-progress toast, opens the downloaded-areas list and starts
        // DownloadMapService.
        assertEquals(app.getString(R.string.downloading_data_in_progress), ShadowToast.getTextOfLatestToast())
        assertEquals(MyDownloadedAreasActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadMapService::class.java.name, service.component!!.className)
        // The test runs the started intent itself (flags 0, start id 1); the service must go to
        // the foreground with notification id 10.
        val running = Robolectric.buildService(DownloadMapService::class.java, service).create().startCommand(0, 1).get()
        assertEquals(10, shadowOf(running).lastForegroundNotificationId)

        // The area row is written once the download ends, so the test polls the repository instead
        // of assuming how long that takes.
        Host.waitFor("the screen", 20_000) { runBlocking { repository.getAllAreas() }.isNotEmpty() }
        val area = runBlocking { repository.getAllAreas() }.single()
        // The name and the chosen zoom range 10 to 11 are stored as picked.
        assertEquals("Karkonosze" to (10 to 11), area.name to (area.minZoom to area.maxZoom))
        assertEquals(size.text.toString(), area.size)
        // The cutter's frame, centred where the map starts.
        assertTrue(area.latitude < area.neLatitude && area.longitude < area.neLongitude)
        // The centre of the frame must lie within 0.01 degrees of the centre that DownloadBounds
        // reports.
        assertEquals(DownloadBounds.getCenterLatitude(), (area.latitude + area.neLatitude) / 2, 0.01)
        assertEquals(DownloadBounds.getCenterLongitude(), (area.longitude + area.neLongitude) / 2, 0.01)
        // Tile paths relative to maps, such as 10/x/y.png.tile, whose first segment is the zoom.
        val tiles = mapDir.walk().filter { it.name.endsWith(".png.tile") }.map { it.relativeTo(mapDir).path }.toList()
        assertTrue(tiles.isNotEmpty())
        assertEquals(setOf("10", "11"), tiles.map { it.substringBefore('/') }.toSet())

        // With the server gone, downloading the area again fails: the service ends in an error and saves no second area.
        StubServer.stop()
        // The same intent with start id 2 downloads again, and with the server stopped that run
        // must fail.
        Robolectric.buildService(DownloadMapService::class.java, service).create().startCommand(0, 2)
        Host.waitFor("the download error", 20_000) { MapTaskEmitter.observeServiceState.blockingFirst() is TaskServiceState.ERROR }
        // There is still one area, because the failed run adds none.
        assertEquals(1, runBlocking { repository.getAllAreas() }.size)

        // With the network off too, the cutter map's OSM layer draws the saved tile.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val map = Screens.fakeMap(screen)
        // The cutter map has a single tile overlay, and its provider is asked for a tile the
        // download stored.
        val provider = (map.getShapes("tileOverlay").single().options as TileOverlayOptions).tileProvider
        // A path like z/x/y.png.tile splits into z, x and y, while getTile takes its arguments as
        // x, y, z.
        val (z, x, y) = tiles.first().removeSuffix(".png.tile").split('/').map { it.toInt() }
        val tile = provider.getTile(x, y, z)!!
        // The returned bytes must equal the file's bytes and decode as an image.
        assertTrue(File(mapDir, tiles.first()).readBytes().contentEquals(tile.data))
        assertNotNull(BitmapFactory.decodeByteArray(tile.data, 0, tile.data!!.size))
    }

    @Test
    fun swipeRemovesAreaRowAndItsUnsharedTiles() {
        // At zoom 12 A covers tile columns 2225-2226 and B 2226-2227: they share column 2226.
        val first = MyOfflineMapArea("A", 50.74, 15.60, 50.76, 15.72, 12, 12, "30 kB")
        val second = MyOfflineMapArea("B", 50.74, 15.72, 50.76, 15.78, 12, 12, "30 kB")
        listOf(first, second).forEach { repository.saveMyArea(it).blockingGet() }
        // Tile column at zoom 12. Worked values: x(15.60) = floor(195.60 / 360 × 4096) =
        // floor(2225.49) = 2225, x(15.72) = floor(2226.86) = 2226 and x(15.78) = floor(2227.54) =
        // 2227, so A spans 2225–2226 and B spans 2226–2227.
        val x = { lon: Double -> Math.floor((lon + 180) / 360 * 4096).toInt() }
        // The Web Mercator tile row at latitude 50.75 and zoom 12 (4096 = 2^12 tiles a side); all
        // test files go into this one row.
        val yTile = Math.floor((1 - Math.log(Math.tan(Math.toRadians(50.75)) + 1 / Math.cos(Math.toRadians(50.75))) / Math.PI) / 2 * 4096).toInt()
        // Writes one small tile file for each column from 2225 to 2227, keyed by column, so each
        // column's file can be checked after the swipe.
        val files = (x(15.60)..x(15.78)).associateWith { File(mapDir, "12/$it/$yTile.png.tile").apply { parentFile!!.mkdirs(); writeText("t") } }

        val list = Host.start(Intent(app, MyDownloadedAreasActivity::class.java), maxHops = 0)
        val recycler = list.findViewById<RecyclerView>(R.id.my_downloaded_areas)
        Host.waitFor("the screen", 20_000) { recycler.adapter!!.itemCount == 2 }
        // Measuring and laying out the list creates the view holders that
        // findViewHolderForAdapterPosition needs.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        val holder = recycler.findViewHolderForAdapterPosition(0)!!
        assertEquals("A", holder.itemView.findViewById<TextView>(R.id.my_downloaded_area_name).text)
        // The helper below hands the swipe straight to the list's ItemTouchHelper callback.
        swipe(recycler, holder)

        // The toast marks the end of the removal.
        Host.waitFor("the screen", 20_000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.map_area_was_removed) }
        assertEquals(listOf("B"), runBlocking { repository.getAllAreas() }.map { it.name })
        // Only A's own column goes; the shared one and B's stay.
        assertEquals(listOf(2225, 2226, 2227), files.keys.toList())
        // Column 2225 belonged to A alone, so its file is deleted.
        assertFalse(files.getValue(x(15.60)).exists())
        assertTrue(files.filterKeys { it >= x(15.72) }.values.all { it.exists() })

        // Removing the last area leaves no row above the empty-list text (once the list, which follows the database, holds B alone).
        Host.waitFor("B alone in the list", 20_000) { recycler.adapter!!.itemCount == 1 }
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        swipe(recycler, recycler.findViewHolderForAdapterPosition(0)!!)
        Host.waitFor("the empty list", 20_000) { recycler.adapter!!.itemCount == 0 && list.findViewById<View>(R.id.empty_list).isShown }
    }

    /** The swipe as ItemTouchHelper reports it once the row has been dragged off. */
    private fun swipe(recycler: RecyclerView, holder: RecyclerView.ViewHolder) {
        // The list's ItemTouchHelper is found among its item decorations, where attaching it
        // registers it; exactly one is expected.
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read through reflection from the helper's private mCallback field.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        assertTrue(callback.getMovementFlags(recycler, holder) and (ItemTouchHelper.LEFT shl 8 or ItemTouchHelper.RIGHT shl 8) != 0)
        // Calling onSwiped directly skips the drag animation and runs the screen's removal for
        // that row.
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
    }
}
