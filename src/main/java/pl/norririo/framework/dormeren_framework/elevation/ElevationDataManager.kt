package pl.norririo.framework.dormeren_framework.elevation

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import pl.norririo.framework.core_database.updater.models.ElevationModel

/**
 * The elevation tiles of [elevationModel], kept in the "elevation" folder under [cachePath].
 */
class ElevationDataManager(val elevationModel: ElevationModel, cachePath: String) {

    private val directory = File(cachePath, FOLDER)

    /**
     * The tiles not saved yet.
     */
    fun getFiles(): List<String> = elevationModel.files.filter { !File(directory, it).exists() }

    val allSaved: Boolean
        get() = getFiles().isEmpty()

    /**
     * Downloads one tile; false when it could not be fetched or saved.
     */
    fun download(name: String): Boolean = try {
        directory.mkdirs()
        val target = File(directory, name)
        val temporary = File(directory, "$name.part")
        val connection = URL(elevationModel.url + name).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) {
                false
            } else {
                connection.inputStream.use { input -> temporary.outputStream().use { input.copyTo(it) } }
                temporary.renameTo(target)
            }
        } finally {
            connection.disconnect()
        }
    } catch (exception: Exception) {
        false
    }

    /**
     * The download size closing the bracket the button's text opens, e.g. "28 kB)" or "1.5 MB)".
     */
    fun getSizeString(): String = if (elevationModel.size < 1024 * 1024) "${elevationModel.size / 1024} kB)"
    else String.format(Locale.getDefault(), "%.1f MB)", elevationModel.size / (1024.0 * 1024.0))

    fun removeAll(cachePath: String) {
        File(cachePath, FOLDER).deleteRecursively()
    }

    companion object {
        private const val FOLDER = "elevation"

        fun getElevationPath(context: Context): String = File(context.cacheDir, FOLDER).path

        fun isElevationFolderEmpty(context: Context?): Boolean =
            context == null || File(context.cacheDir, FOLDER).list().isNullOrEmpty()
    }
}
