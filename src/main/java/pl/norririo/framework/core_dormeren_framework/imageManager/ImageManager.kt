package pl.norririo.framework.core_dormeren_framework.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication

/**
 * Loads the content server's images (category icons and markers, item photos) with Glide, in the
 * sizes the app's settings choose.
 */
class ImageManager(private val context: Context) {

    private val settings get() = BaseDormerenApplication.settings

    fun loadCategoryIcon(
        categoryId: Int,
        imageView: ImageView?,
        options: RequestOptions = RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
    ) {
        imageView ?: return
        Glide.with(imageView)
            .load(UrlProvider.getCategoryIconUrl(categoryId, settings.defaultCategoryIconSize))
            .apply(options)
            .into(imageView)
    }

    fun loadItemPicture(photoId: Int, imageView: ImageView) {
        Glide.with(imageView)
            .load(UrlProvider.getItemPictureUrl(photoId, settings.defaultPhotoSize))
            .apply(
                RequestOptions()
                    .placeholder(settings.placeHolderDrawable)
                    .error(settings.errorDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(imageView)
    }

    /**
     * Blocks until the marker icon is loaded; null when it cannot be. Not for the main thread.
     */
    fun loadCategoryMarker(categoryId: Int): Bitmap? =
        loadBitmap(UrlProvider.getCategoryMarkerUrl(categoryId, settings.defaultMarkerIconSize))

    /**
     * Blocks until the image is loaded, scaled to [width] x [height] when given; null when it
     * cannot be loaded. Not for the main thread.
     */
    fun loadBitmap(url: String, width: Int? = null, height: Int? = null): Bitmap? = try {
        val request = Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
        if (width != null && height != null) request.submit(width, height).get() else request.submit().get()
    } catch (exception: Exception) {
        null
    }

    /**
     * Loads off the main thread and hands the bitmap over on it (callers set it on views).
     */
    fun download(url: String): Single<Bitmap> =
        Single.fromCallable { Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).submit().get() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
