/*
 * Exercises the global map through MapScreen, which starts the app on the stub server's data and
 * waits for the trail overlay. The tests cover the trail overlay and place markers, the trip and
 * place filters, base-layer switching, the first-open tutorial and the drawer's entries. Expected
 * place sets are read straight from the database, so the markers are checked against the data
 * rather than against fixed lists. Native graphics mode gives tile bitmaps and drawn views real
 * pixels to inspect.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlayOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.norririo.framework.core_dormeren_framework.extensions.getItemId
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.base.ApplicationPreferences
import pl.dormeren.amistad.pttk.pttkSpecificFiles.PttkOsmTileProvider
import pl.dormeren.amistad.pttk.pttkSpecificFiles.ortofoto
import pl.dormeren.amistad.pttk.pttkSpecificFiles.osmName
import pl.dormeren.amistad.pttk.pttkSpecificFiles.sattelite
import pl.dormeren.amistad.pttk.screen.Screens.find
import pl.dormeren.amistad.pttk.screen.tutorial.TutorialDialog
import pl.dormeren.amistad.pttk.tiles.WMSTileProvider

/** The global map, opened from the intro's "Map" button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlobalMapTest {

    private val hikingOnly = LatLng(50.99223, 16.3399) // segment 1: trails 101 (hiking) and 105 (horse riding)
    private val bikeTrail = LatLng(50.98232, 16.3822) // segment 6: trails 101 and 104 (cycling)

    /** The trail overlay from the content data; places picked in the filter become markers; a marker's window opens the place. */
    @Test
    fun trailsAndPlaceMarkersFromContentDataAndInfoWindowOpensDetail() {
        val s = MapScreen()
        assertTrue(s.trailDrawnAt(bikeTrail))
        // No place markers show until a place filter is confirmed.
        assertTrue(s.map.getShapes("marker").isEmpty())

        s.openFilter(R.id.poi_button)
        s.click(R.id.select_all_button)
        s.click(R.id.confirm_button)
        // With every place category picked, the wait expects exactly one marker at the starting
        // zoom.
        s.waitFor("a cluster of all places") { s.map.getShapes("marker").size == 1 }
        // Zooming to 14 over the area lets the single marker break up, and the wait then compares
        // the marker titles with every place name.
        s.map.moveCameraTo(LatLng(50.985, 16.36), 14f)
        // generateSequence reads rows until moveToNext fails, and use closes the cursor.
        // Collecting into sets makes duplicate names count once on both sides.
        val places = DormerenDatabaseManager.readableDatabase.rawQuery("SELECT name FROM item WHERE type = 'place'", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        s.waitFor("one marker per place") { s.map.getShapes("marker").map { it.get("Title") }.toSet() == places }

        val marker = s.map.getShapes("marker").first { it.get("Title") == "Schronisko Pod Jaworem" }
        s.map.clickMarker(marker)
        // Idling after the marker click lets its info window show before the flag is read.
        s.idle()
        assertEquals(true, marker.get("InfoWindowShown"))
        s.map.clickInfoWindow(marker)
        // Clicking the info window starts the place's detail screen, carrying item id 201.
        val detail = shadowOf(s.activity).nextStartedActivity
        assertEquals("pl.dormeren.amistad.pttk.screen.place.detail.ItemDetailActivity", detail.component!!.className)
        assertEquals(201, detail.extras!!.getItemId())
    }

    /** The trip filter keeps only the trails of the picked category; the place filter only its places. */
    @Test
    fun filterPanelKeepsOnlyPickedCategories() {
        val s = MapScreen()
        assertTrue(s.trailDrawnAt(hikingOnly))

        val panel = s.openFilter(R.id.trip_button)
        // Deselecting everything and then ticking only Cycling must keep segment 6, which carries
        // cycling trail 104, and drop segment 1, whose trails are hiking and horse riding.
        s.click(R.id.deselect_all_button, panel)
        s.check("Cycling", panel)
        s.click(R.id.confirm_button, panel)
        // Both conditions must hold in the same poll: the bike trail is drawn and the hiking-only
        // spot is blank.
        s.waitFor("only the bike trail") { s.trailDrawnAt(bikeTrail) && !s.trailDrawnAt(hikingOnly) }

        val placePanel = s.openFilter(R.id.poi_button)
        s.click(R.id.deselect_all_button, placePanel)
        s.check("Food", placePanel)
        s.click(R.id.confirm_button, placePanel)
        s.map.moveCameraTo(LatLng(50.985, 16.36), 14f)
        // The expected set is the items whose category has parent_id 3, which the test equates
        // with the "Food" row.
        val food = DormerenDatabaseManager.readableDatabase.rawQuery(
            "SELECT item.name FROM item JOIN item_category c ON c.id = item.category_id WHERE c.parent_id = 3", null
        ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        // Guards against an empty query, which would let an empty marker set pass the comparison.
        assertTrue(food.isNotEmpty())
        s.waitFor("the food places only") { s.map.getShapes("marker").map { it.get("Title") }.toSet() == food }
    }

    /** Each layer sets its map type, overlay, data label and max zoom; OSM tiles come from the tile host. */
    @Test
    fun layerSwitchSetsOverlayLabelAndMaxZoom() {
        val s = MapScreen()
        // Asking for zoom 21 after each pick lets the camera clamp to the layer's maximum, which
        // the asserts read back: 18 for the orthophoto layer and 17 for OSM.
        fun pick(name: String) {
            s.click(R.id.layers_button)
            s.clickText(name, ShadowDialog.getLatestDialog().window!!.decorView)
            s.map.moveCameraTo(s.map.camera.target, 21f)
        }
        // Router tile providers are filtered out, so only the base layer's providers remain.
        fun layer() = s.map.getShapes("tileOverlay").map { (it.options as TileOverlayOptions).tileProvider }.filter { it !in s.routerTiles() }
        // The label is every shown, non-empty text inside the map view, which is where the data
        // attribution is looked for.
        fun label() = s.texts(s.fragment.mapView)

        pick(s.app.ortofoto())
        assertTrue(layer().single() is WMSTileProvider)
        // The Geoportal server's image for the tile's box.
        val orto = layer().single().getTile(1120, 686, 11)!!.data!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The orthophoto tile decodes to a 512-px-wide image.
        assertEquals(512, orto.width)
        assertTrue(label().contains("Geoportal.gov.pl"))
        assertEquals(18f, s.map.camera.zoom)

        pick(s.app.osmName())
        assertEquals(GoogleMap.MAP_TYPE_NONE, s.map.mapType)
        val osm = layer().single() as PttkOsmTileProvider
        val tile = osm.getTile(1120, 686, 11)!!.data!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The centre pixel (128, 128) of the OSM tile must not be fully transparent, so the tile
        // has content.
        assertTrue(Color.alpha(tile.getPixel(128, 128)) > 0)
        assertTrue(label().contains("© OpenStreetMap contributors"))
        assertEquals(17f, s.map.camera.zoom)

        pick(s.app.sattelite())
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, s.map.mapType)
        // Satellite leaves no base overlay beyond the router tiles and no Geoportal or
        // OpenStreetMap attribution.
        assertTrue(layer().isEmpty())
        assertTrue(label().none { it.contains("Geoportal") || it.contains("OpenStreetMap") })
    }

    /** The tutorial shows on the first map open until it is read to the end, then only from the drawer's help. */
    @Test
    fun tutorialOnFirstOpenThenOnlyFromHelp() {
        val s = MapScreen()
        val dialog = s.activity.supportFragmentManager.findFragmentByTag("tutorial_dialog") as TutorialDialog
        // Pressing next 11 times reaches the end; only then must the preference be set and the
        // dialog be gone.
        repeat(11) { s.click(R.id.next, dialog.requireView()) }
        assertTrue(ApplicationPreferences.wasGeneralTutorialSeen)
        assertNull(s.activity.supportFragmentManager.findFragmentByTag("tutorial_dialog"))

        // A second activity built from the same intent stands for a later open; with the
        // preference already set, no tutorial appears.
        val again = Robolectric.buildActivity(GlobalMapActivity::class.java, s.activity.intent).setup().get()
        s.idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("tutorial_dialog"))
        // The drawer's help entry shows the tutorial again, even after it has been seen.
        again.findViewById<android.view.View>(R.id.drawer_help).performClick()
        s.idle()
        assertNotNull(again.supportFragmentManager.findFragmentByTag("tutorial_dialog"))
    }

    /** The search box's menu icon opens the drawer; every drawer item starts its screen. */
    @Test
    fun drawerOpensAndEachItemStartsItsScreen() {
        val s = MapScreen()
        val drawer = s.activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        (find(s.activity.findViewById(R.id.floating_search_map)) { it is ImageButton } as ImageButton).performClick()
        // The drawer slides open as the frames are drawn.
        repeat(20) {
            // Twenty rounds of 50 ms make 1 s of looper time, and each round draws the decor view
            // onto a bitmap the size of the drawer.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            s.activity.window.decorView.draw(Canvas(Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888)))
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // The record and offline-data icons show on the white drawer.
        listOf(R.id.drawer_recording, R.id.drawer_offline_data).forEach { id ->
            val icon = (s.activity.findViewById<android.view.View>(id).findViewById<ImageView>(R.id.menu_drawable).drawable as BitmapDrawable).bitmap
            // Each icon needs at least one pixel that is neither fully transparent nor pure white,
            // so it stays visible on the white drawer.
            assertTrue((0 until icon.width).any { x -> (0 until icon.height).any { y -> icon.getPixel(x, y).let { Color.alpha(it) > 0 && it != Color.WHITE } } })
        }

        val screens = mapOf(
            R.id.drawer_trips to "screen.listCategory.legacy.CategoryLegacyListActivity",
            R.id.drawer_places to "screen.listCategory.legacy.CategoryLegacyListActivity",
            R.id.drawer_my_trails to "screen.planner.my_trails.MyTrailsActivity",
            R.id.drawer_my_places to "screen.planner.place.myPlaces.MyPlacesActivity",
            R.id.drawer_weather to "screen.weather.WeatherActivity",
            R.id.drawer_offline_data to "screen.offline_data.OfflineDataActivity",
            R.id.drawer_sign_wrong to "wrongSign.view.WrongSignActivity",
            R.id.drawer_about to "screen.general.AboutAppActivity"
        )
        // nextStartedActivity removes what it returns, so each iteration sees only the screen its
        // own click started.
        screens.forEach { (id, screen) ->
            s.click(id)
            assertEquals("pl.dormeren.amistad.pttk.$screen", shadowOf(s.activity).nextStartedActivity.component!!.className)
        }
        s.click(R.id.app_ratunek_banner)
        // The banner's view intent is recorded on the application, not the activity, so the
        // application's shadow is read.
        assertEquals(Intent.ACTION_VIEW, shadowOf(s.app).nextStartedActivity.action)
        s.click(R.id.drawer_recording)
        // The recording entry starts no screen; instead it shows the play/pause control.
        assertTrue(s.activity.findViewById<android.view.View>(R.id.play_pause_button).isShown)
    }
}
