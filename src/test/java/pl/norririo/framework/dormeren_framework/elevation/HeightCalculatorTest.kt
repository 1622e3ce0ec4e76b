package pl.norririo.framework.dormeren_framework.elevation

import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeightCalculatorTest {

    @Test
    fun heightsAreInterpolatedInsideTheTileUpToItsEdges() {
        val dir = Files.createTempDirectory("hgt").toFile()
        // 3 x 3 grid over N50..51, E15..16, north row first; the south-east corner has no value.
        val grid = shortArrayOf(100, 200, 300, 400, 500, 600, 700, 800, Short.MIN_VALUE)
        File(dir, HeightCalculator.fileName(50, 15)).writeBytes(ByteBuffer.allocate(18).apply { grid.forEach { putShort(it) } }.array())
        HeightCalculator.setPathToFiles(dir.path)
        fun h(lat: Double, lon: Double) = HeightCalculator.getElevationFromHgt(LatLng(lat, lon))

        assertEquals(500.0, h(50.5, 15.5), 1e-9)
        assertEquals(300.0, h(50.75, 15.25), 1e-9)
        // On the south and east edges the last row and column are used as they are.
        assertEquals(700.0, h(50.0, 15.0), 1e-9)
        assertEquals(800.0, h(50.0, 15.5), 1e-9)
        assertEquals(550.0, h(50.5, 15.75), 1e-9)
        assertEquals(600.0, h(50.5, 15.999999999), 1e-4)
        // A cell touching the void, and places without a tile (latitude 51 is N51's), are unknown.
        assertEquals(HeightCalculator.UNKNOWN, h(50.25, 15.75), 0.0)
        assertEquals(HeightCalculator.UNKNOWN, h(51.0, 15.5), 0.0)
        assertEquals(HeightCalculator.UNKNOWN, h(50.5, 14.5), 0.0)

        assertEquals("N50E015.hgt" to "S01W002.hgt", HeightCalculator.fileName(50, 15) to HeightCalculator.fileName(-1, -2))
    }
}
