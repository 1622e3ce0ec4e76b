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

    fun getElevationFromHgt(latLng: LatLng): Double {
        val directory = path ?: return UNKNOWN
        val latitudeFloor = floor(latLng.latitude).toInt()
        val longitudeFloor = floor(latLng.longitude).toInt()
        val file = File(directory, fileName(latitudeFloor, longitudeFloor))
        if (!file.exists()) return UNKNOWN
        val size = sqrt(file.length() / 2.0).roundToInt()
        if (size < 2) return UNKNOWN
        val row = ((latitudeFloor + 1 - latLng.latitude) * (size - 1)).roundToInt().coerceIn(0, size - 1)
        val column = ((latLng.longitude - longitudeFloor) * (size - 1)).roundToInt().coerceIn(0, size - 1)
        val height = RandomAccessFile(file, "r").use {
            it.seek((row.toLong() * size + column) * 2)
            it.readShort()
        }
        return if (height == Short.MIN_VALUE) UNKNOWN else height.toDouble()
    }

    fun fileName(latitude: Int, longitude: Int) = String.format(
        Locale.US, "%s%02d%s%03d.hgt",
        if (latitude >= 0) "N" else "S", Math.abs(latitude),
        if (longitude >= 0) "E" else "W", Math.abs(longitude)
    )
}
