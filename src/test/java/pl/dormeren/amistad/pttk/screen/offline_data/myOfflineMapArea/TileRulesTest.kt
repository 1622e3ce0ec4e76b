package pl.dormeren.amistad.pttk.screen.offline_data.myOfflineMapArea

import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_dormeren_framework.map.MapAreaUtils
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt

@RunWith(RobolectricTestRunner::class)
class TileRulesTest {

    private val maps = OfflineMaps(DefaultTileFactory())
    private fun area(id: Int, s: Double, w: Double, n: Double, e: Double, minZoom: Int, maxZoom: Int) =
        OfflineMapArea(id, BaseLatLngAlt(s, w), BaseLatLngAlt(n, e), minZoom, maxZoom)

    @Test
    fun tileRangesPerZoomUrlsFilesAndSizeEstimate() {
        val area = area(1, 50.70, 15.60, 50.80, 15.80, 10, 13)
        val tiles = maps.getTileData(area)
        // Columns x rows per zoom: 1x2, 2x2, 3x3, 6x5.
        assertEquals(mapOf(10 to 2, 11 to 4, 12 to 9, 13 to 30), tiles.groupingBy { it.zoom }.eachCount())
        assertEquals(TileData(10, 556, 343), tiles.first())
        assertEquals(TileData(12, 2227, 1376), tiles.last { it.zoom == 12 })
        assertEquals(tiles.size, tiles.toSet().size)
        // Corners given the other way round give the same tiles; an inverted zoom range none.
        assertEquals(tiles, maps.getTileData(area(1, 50.80, 15.80, 50.70, 15.60, 10, 13)))
        assertTrue(maps.getTileData(area(1, 50.70, 15.60, 50.80, 15.80, 13, 10)).isEmpty())
        // Beyond the Mercator square the ranges stop at the world's last tile.
        assertEquals(64, maps.getTileData(area(1, -89.9, -180.0, 89.9, 180.0, 3, 3)).size)

        val format = "http://tiles.example/osm/%d/%d/%d.png"
        assertEquals("http://tiles.example/osm/10/556/343.png", maps.getTileUrls(area, format).first().rawValue)
        assertEquals(File("/m", "10/556/343.png.tile"), maps.getTileFiles(area, File("/m"), maps.getExtension(format)).first().rawValue)
        // The size shown before a download counts the same tiles.
        assertEquals(tiles.size * 15, MapAreaUtils.calculateSizeOfMap(13, 10, LatLng(50.70, 15.60), LatLng(50.80, 15.80)))
    }

    @Test
    fun removingAnAreaKeepsTilesOtherAreasUse() {
        val dir = Files.createTempDirectory("maps").toFile()
        val a = area(1, 50.70, 15.60, 50.80, 15.80, 10, 12)
        val b = area(2, 50.70, 15.75, 50.80, 15.90, 12, 12)
        (maps.getTileFiles(a, dir) + maps.getTileFiles(b, dir)).forEach { it.rawValue.apply { parentFile!!.mkdirs(); writeText("t") } }

        maps.removeAreaFiles(a, listOf(b), dir)
        val left = dir.walk().filter { it.isFile }.toSet()
        assertEquals(maps.getTileFiles(b, dir).map { it.rawValue }.toSet(), left)
        // A's zoom 12 tiles in B's columns stayed; its zoom 10-11 tiles went.
        assertTrue(maps.getTileFiles(a, dir).any { it.getExists() })
        assertTrue(left.none { it.path.contains("/10/") || it.path.contains("/11/") })
    }
}
