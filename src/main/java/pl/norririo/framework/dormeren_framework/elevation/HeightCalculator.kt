package pl.norririo.framework.dormeren_framework.elevation

import com.google.android.gms.maps.model.LatLng
import java.io.File
import java.io.RandomAccessFile
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Terrain elevation from SRTM HGT tiles: one file per whole degree, named after its south-west
 * corner (e.g. N50E016.hgt), a square grid of big-endian 16-bit heights in metres, north row first.
 */
object HeightCalculator {

    /**
     * Returned where no tile covers the position or the tile has no value there.
     */
    const val UNKNOWN = -32768.0

    private var path: String? = null

    fun setPathToFiles(path: String) {
        this.path = path
    }

    /**
     * The height at [latLng], interpolated bilinearly between the four grid points around it (on the
     * tile's last row or column, the cell inside the tile is used).
     */
    fun getElevationFromHgt(latLng: LatLng): Double {
        val directory = path ?: return UNKNOWN
        val latitudeFloor = floor(latLng.latitude).toInt()
        val longitudeFloor = floor(latLng.longitude).toInt()
        val file = File(directory, fileName(latitudeFloor, longitudeFloor))
        if (!file.exists()) return UNKNOWN
        val size = sqrt(file.length() / 2.0).roundToInt()
        if (size < 2) return UNKNOWN
        val row = (latitudeFloor + 1 - latLng.latitude) * (size - 1)
        val column = (latLng.longitude - longitudeFloor) * (size - 1)
        val top = floor(row).toInt().coerceIn(0, size - 2)
        val left = floor(column).toInt().coerceIn(0, size - 2)
        val down = row - top
        val right = column - left
        return RandomAccessFile(file, "r").use { grid ->
            fun height(r: Int, c: Int): Short {
                grid.seek((r.toLong() * size + c) * 2)
                return grid.readShort()
            }
            var sum = 0.0
            for ((r, c, weight) in listOf(
                Triple(top, left, (1 - down) * (1 - right)), Triple(top, left + 1, (1 - down) * right),
                Triple(top + 1, left, down * (1 - right)), Triple(top + 1, left + 1, down * right)
            )) {
                if (weight == 0.0) continue
                val h = height(r, c)
                if (h == Short.MIN_VALUE) return UNKNOWN
                sum += h * weight
            }
            sum
        }
    }

    fun fileName(latitude: Int, longitude: Int) = String.format(
        Locale.US, "%s%02d%s%03d.hgt",
        if (latitude >= 0) "N" else "S", Math.abs(latitude),
        if (longitude >= 0) "E" else "W", Math.abs(longitude)
    )
}
