/*
 * Bitmap helpers that transform an image with a Matrix or write it out as compressed data.
 * saveToCache writes a JPEG into the app cache and exposes it through a FileProvider URI. The
 * other writers target a given file or stream.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Returns null if writing throws an IOException. The authority must match a FileProvider that
 * covers the cache images folder.
 */
fun Bitmap.saveToCache(context: Context, authority: String): Uri? {
    val cachePath = File(context.cacheDir, "images")
    var uri: Uri? = null
    try {
        cachePath.mkdirs()
        val file = File(cachePath, "shared_image.jpg") // overwrites this image every time
        val fileOutputStream = FileOutputStream(file)
        compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
        uri = FileProvider.getUriForFile(context, authority, file)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return uri
}

fun Bitmap.scaleAndRotate(rotation: Float, scale: Float) =
    scaleAndRotate(rotation, scale, scale)

/**
 * Rotation is applied before scaling, and the output size follows the transformed bounds. For
 * example, a 100x50 bitmap rotated by 90 and scaled by 2 comes out 100x200.
 */
fun Bitmap.scaleAndRotate(rotation: Float, scaleX: Float, scaleY: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotation)
    matrix.postScale(scaleX, scaleY)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.rotate(rotation: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotation)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.compressAndSaveToFile(
    format: Bitmap.CompressFormat,
    quality: Int,
    newFile: File
): File {
    val stream = BufferedOutputStream(FileOutputStream(newFile))
    compress(format, quality, stream)
    stream.flush()
    stream.close()
    newFile.createNewFile()
    return newFile
}

fun Bitmap.compressAndSaveToStream(
    format: Bitmap.CompressFormat,
    quality: Int,
    stream: OutputStream,
    closeStream: Boolean = true
): OutputStream {
    compress(format, quality, stream)
    // When closeStream is false, the caller still owns the stream and must flush and close it.
    if (closeStream) {
        stream.flush()
        stream.close()
    }
    return stream
}
