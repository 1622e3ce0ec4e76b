package library.admistad.pl.map_library.downloader

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {
    /**
     * Saves the body of a GET of url into file; throws IOException on a failed request, leaving no
     * partial file.
     */
    fun download(url: String, file: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            if (!part.renameTo(file)) {
                part.delete()
                throw IOException("Cannot write $file")
            }
        } finally {
            connection.disconnect()
        }
    }
}
