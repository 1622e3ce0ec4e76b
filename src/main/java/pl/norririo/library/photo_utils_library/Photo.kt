package pl.norririo.library.photo_utils_library

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * An image to show, wherever it comes from: a file, a URL or a drawable resource.
 */
sealed class Photo {

    class File(val file: java.io.File) : Photo() {
        constructor(path: String) : this(java.io.File(path))
    }

    class Url(val url: String) : Photo()

    class Resource(@DrawableRes val resourceId: Int) : Photo()

    /**
     * Whether there is anything to load: an existing file, a non-blank URL or a resource id.
     */
    val isValid: Boolean
        get() = when (this) {
            is File -> file.isFile
            is Url -> url.isNotBlank()
            is Resource -> resourceId != 0
        }

    private val model: Any
        get() = when (this) {
            is File -> file
            is Url -> url
            is Resource -> resourceId
        }

    fun load(context: Context): Loading = load(Glide.with(context))

    /**
     * Tied to the view, so the load stops when the view goes away.
     */
    fun load(view: View): Loading = load(Glide.with(view))

    private fun load(requestManager: RequestManager) = Loading(requestManager.load(model))

    class Loading internal constructor(private val request: RequestBuilder<Drawable>) {
        fun loadInto(imageView: ImageView) {
            request.into(imageView)
        }
    }
}
