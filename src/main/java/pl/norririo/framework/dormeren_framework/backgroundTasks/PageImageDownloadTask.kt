/*
 * Loads all pages into memory, then handles them one at a time. Each matching image source is
 * downloaded into page_images under the app's files directory. A page is written back only if at
 * least one source was replaced, and progress is reported after every page.
 */
package pl.norririo.framework.dormeren_framework.backgroundTasks

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.dormeren_database.DormerenDatabaseManager

/**
 * Makes the content pages readable offline: every image a page shows from the server is saved in
 * the app's files, and the page is changed to show the saved file.
 */
class PageImageDownloadTask : BackgroundTask(PageImageTask(), false, true, false, true) {

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val directory = File(DormerenDatabaseManager.application.filesDir, "page_images").apply { mkdirs() }
        // The cursor is read to the end and closed before any page is updated; a null content
        // becomes an empty string.
        val pages = DormerenDatabaseManager.readableDatabase.rawQuery("SELECT id, content FROM page", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) to cursor.getString(1).orEmpty() else null }.toList()
        }
        val state = TaskState("Pobieranie zdjęć", 0)
        pages.forEachIndexed { index, (id, content) ->
            if (isInterrupted) return
            var changed = content
            // distinct means each source is downloaded once per page. A rewritten page holds file:
            // URIs, which the pattern does not match, so a later run leaves those sources alone.
            IMAGE_SOURCE.findAll(content).map { it.groupValues[1] }.distinct().forEach { source ->
                val url = URL(URL(DormerenDatabaseManager.baseUrl), source)
                // The file name is the SHA-1 hex of the full URL plus the path's extension, or
                // "img" when there is no dot. The same URL therefore shares one file across pages.
                val file = File(directory, hash(url.toString()) + "." + url.path.substringAfterLast('.', "img"))
                if (file.exists() || download(url, file)) {
                    // Only the quoted attribute value is replaced; a failed download leaves the
                    // server URL in place.
                    changed = changed.replace("\"$source\"", "\"${file.toURI()}\"")
                }
            }
            if (changed != content) {
                DormerenDatabaseManager.currentDatabase.useWritableDatabase(false) {
                    it.update("page", ContentValues().apply { put("content", changed) }, "id = ?", arrayOf(id.toString()))
                }
            }
            receiver(state.copy(progress = TaskState.calcProgress(index + 1, pages.size)))
        }
        receiver(state.copy(progress = 100, isCompleted = true))
    }

    private fun download(url: URL, file: File): Boolean {
        val connection = url.openConnection() as HttpURLConnection
        return try {
            if (connection.responseCode !in 200..299) return false
            // The body is written to a .part file that is renamed only after the copy finishes, so
            // the final name, which file.exists() checks, never holds a partial download.
            val temporary = File(file.path + ".part")
            connection.inputStream.use { input -> temporary.outputStream().use { input.copyTo(it) } }
            temporary.renameTo(file)
        } catch (exception: Exception) {
            false
        } finally {
            connection.disconnect()
        }
    }

    private fun hash(text: String) =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    companion object {
        private val IMAGE_SOURCE = Regex("<img[^>]+src=\"((?:https?://|/|media/)[^\"]+)\"", RegexOption.IGNORE_CASE)

        class PageImageTask : FrameworkServiceTask("page_image_task") {
            companion object CREATOR : Parcelable.Creator<PageImageTask> {
                override fun createFromParcel(parcel: Parcel) = PageImageTask()
                override fun newArray(size: Int) = arrayOfNulls<PageImageTask>(size)
            }
        }
    }
}
