/*
 * Routes the map's info window calls to overloads that also take the marker's item, found through
 * itemOf. Images for a window load through Glide as bitmaps. Each finished bitmap is kept under
 * its URL or file, so a redraw of the window finds it at once and does not start a new load.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import java.io.File

/**
 * Info window of a marker, told which item the marker shows (null for cluster markers and markers
 * made elsewhere). The map draws an info window once, as a picture, so an image that arrives later
 * is shown by drawing the window again.
 */
abstract class AbstractClusterInfoAdapter<T : AbstractSimpleItem>(private val context: Context) : GoogleMap.InfoWindowAdapter {

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Until the owner in this module sets it, every marker counts as having no item.
     */
    internal var itemOf: (Marker) -> T? = { null }

    /**
     * Nothing is ever removed, so each distinct URL or file keeps its bitmap for as long as the
     * adapter lives.
     */
    private val loaded = HashMap<Any, Bitmap>()

    abstract fun getInfoWindow(marker: Marker, item: T?): View?

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): View?

    override fun getInfoWindow(marker: Marker): View? = getInfoWindow(marker, itemOf(marker))

    override fun getInfoContents(marker: Marker): View? = getInfoContents(marker, itemOf(marker))

    fun loadImageFromUrl(url: String, imageView: ImageView, marker: Marker) =
        loadImage(url, Glide.with(context).asBitmap().load(url), imageView, marker)

    fun loadImageFromFile(file: File, imageView: ImageView, marker: Marker) =
        loadImage(file, Glide.with(context).asBitmap().load(file), imageView, marker)

    private fun loadImage(key: Any, request: RequestBuilder<Bitmap>, imageView: ImageView, marker: Marker) {
        // A cached bitmap is set at once, so the redraw below ends here and does not load again.
        loaded[key]?.let {
            imageView.setImageBitmap(it)
            return
        }
        request.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                loaded[key] = resource
                imageView.setImageBitmap(resource)
                // Redraws only if the window is still open; showInfoWindow builds the window anew,
                // and this time loadImage finds the bitmap in the cache.
                if (marker.isInfoWindowShown) marker.showInfoWindow()
            }

            // There is nothing to release, because the bitmap goes straight into the ImageView and
            // the cache.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
