/*
 * Binds a Show to a row view: the title goes into item_name, and Glide loads the small-size
 * picture URL for photoId into image.
 */
package pl.norririo.framework.repertoire_framework.binder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.dormeren_framework.R
import pl.norririo.framework.repertoire_framework.entities.Show

/**
 * Fills a show's title and picture (views found under [view]; a missing view is skipped).
 */
open class BaseShowBinder(val view: View) {

    /**
     * Nullable because a layout may lack either view; bind then skips that view.
     */
    protected val titleTextView: TextView? = view.findViewById(R.id.item_name)
    protected val imageView: ImageView? = view.findViewById(R.id.image)

    open fun bind(show: Show) {
        titleTextView?.text = show.title
        imageView?.let { handleImage(it, show) }
    }

    /**
     * Open so that subclasses can change how the picture is loaded.
     */
    open fun handleImage(imageView: ImageView, show: Show) {
        Glide.with(imageView).load(UrlProvider.getItemPictureUrl(show.photoId, ImageSize.SMALL)).into(imageView)
    }
}
