package pl.norririo.framework.core.downloads

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import pl.norririo.framework.core.downloads.notification.OpenDownloadsNotification
import java.io.File
import java.io.InputStream

/**
 * Saves content the app made itself into the public Downloads folder, as if it had been
 * downloaded, optionally announcing it with a notification that opens the folder.
 */
class FakeDownloadFile(private val context: Context, private val notificationIcon: Int) {

    /**
     * Writes [content] to Downloads as "[name].[extension]" with the given MIME type.
     */
    fun fakeDownload(name: String, mimeType: String, content: InputStream, extension: String, showNotification: Boolean) {
        val fileName = "$name.$extension"
        content.use { input ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("Cannot create $fileName in Downloads")
                resolver.openOutputStream(uri)?.use { input.copyTo(it) }
            } else {
                @Suppress("DEPRECATION")
                val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                directory.mkdirs()
                File(directory, fileName).outputStream().use { input.copyTo(it) }
            }
        }
        if (showNotification) OpenDownloadsNotification(context, notificationIcon).create(fileName)
    }
}
