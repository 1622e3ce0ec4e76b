/*
 * Checks the map layer rules with native graphics, so that returned tiles can be decoded as real
 * bitmaps. CustomTileFactory gives the layer names in order and falls back to the default layer,
 * and MapDataZoomProvider gives each layer's max zoom. PttkOsmTileProvider returns a tile file
 * from disk as stored, a transparent tile when there is neither a file nor a network, and a drawn
 * tile when online. WMSTileProvider turns tile coordinates into a request box. The last test
 * checks that TilePaint does not carry a dashed line's shadow into a later plain line.
 */
package pl.dormeren.amistad.pttk.pttkSpecificFiles

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_dormeren_framework.file.FileType
import pl.norririo.framework.core_dormeren_framework.router.tile.TilePaint
import pl.norririo.library.file_manager_library.FileProvider
import pl.dormeren.amistad.pttk.screen.map.globalMap.MapDataZoomProvider
import pl.dormeren.amistad.pttk.stubserver.StubServer
import pl.dormeren.amistad.pttk.tiles.TileProviderFactory
import pl.dormeren.amistad.pttk.tiles.WMSTileProvider

/** The map layers: their order and names, the OSM tile fallbacks, the WMS tile box, the max zoom per layer and the trail lines' paints. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TileLayerRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun layerListOrderAndNamesGiveTheirTiles() {
        val factory = CustomTileFactory(app)
        // The eight layer names must match exactly in the order the factory lists them.
        assertEquals(listOf(app.osmName(), app.normalGoogle(), app.sattelite(), app.hybrid(), app.terrain(), app.topo(), app.ortofoto(), app.terrainLidar()), factory.tileNameList)
        assertEquals("normal", factory.createDefaultTile().name)
        // An unknown name falls back to the default layer.
        assertEquals("normal", factory.createTile("nope").name)
        val zoom = MapDataZoomProvider(app)
        // Max zoom depends on the layer: the topo layer allows 18, and the other two layers
        // checked allow 17.
        assertEquals(18f, zoom.getFor(factory.createTile(app.topo())))
        assertEquals(17f, zoom.getFor(factory.createTile(app.osmName())))
        assertEquals(17f, zoom.getFor(factory.createTile(app.sattelite())))
    }

    @Test
    fun osmTilesComeFromDownloadsThenTileHostThenTransparent() {
        val provider = PttkOsmTileProvider(app)
        // opaque decodes the returned tile bytes and reads the alpha of pixel (128, 128); any
        // alpha above 0 counts as drawn.
        fun opaque(x: Int, y: Int, z: Int) = provider.getTile(x, y, z)!!.data!!
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { Color.alpha(it.getPixel(128, 128)) > 0 }

        // Offline: no tile from the network, a transparent one.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network is saved so that it can be restored after the offline part.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the provider see the device as offline.
        connectivity.setActiveNetworkInfo(null)
        assertTrue(!opaque(1120, 686, 11))
        // A downloaded tile is stored under the MAP directory as zoom/x/y.png.tile, which here is
        // 11/1120/686.
        val downloaded = File(FileProvider.Internal(app, File(FileType.MAP.directoryName)).path, "11/1120/686.png.tile")
        downloaded.parentFile!!.mkdirs()
        // These 64 bytes are not an image, so the equality check shows the stored bytes are
        // returned just as they are.
        val bytes = ByteArray(64) { it.toByte() }
        downloaded.writeBytes(bytes)
        // This is still offline, yet the file is returned, so a tile on disk does not need the
        // network.
        assertArrayEquals(bytes, provider.getTile(1120, 686, 11)!!.data)

        connectivity.setActiveNetworkInfo(online)
        StubServer.start()
        // This neighbouring tile has no file on disk, so once online it can only come from the
        // StubServer.
        assertTrue(opaque(1121, 686, 11))
    }

    @Test
    fun wmsTileAsksForItsLatLonBox() {
        val wms = TileProviderFactory.getGeoPortalOrtoTileProvider() as WMSTileProvider
        val url = wms.getTileUrl(8, 5, 4).toString()
        assertTrue(url, url.startsWith("https://mapy.geoportal.gov.pl/wss/service/PZGIK/ORTO/WMS/StandardResolution?"))
        // Worked example for x=8, y=5, zoom 4: the grid is 16 tiles a side, so column 8 spans
        // longitude 0 to 22.5 and row 5 spans Mercator latitudes 55.776573 down to 40.979898. The
        // bbox lists these as lat,lon,lat,lon with six decimals.
        assertTrue(url, url.contains("&bbox=40.979898,0.000000,55.776573,22.500000&"))
    }

    @Test
    fun aPlainTrailLineKeepsNoShadowOfAnEarlierDashedOne() {
        val paint = TilePaint()
        // This first call leaves the shared TilePaint set up for a dashed line, and the next call
        // must still return a single paint with shadow radius 0.
        paint.getPaints(LineType.DASHED, Color.RED, 14, 2f)
        assertEquals(0f, paint.getPaints(LineType.NORMAL, Color.RED, 14, 2f).single().shadowLayerRadius, 0f)
    }
}
