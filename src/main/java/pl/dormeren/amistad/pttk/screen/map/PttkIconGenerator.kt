package pl.dormeren.amistad.pttk.screen.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator
import library.admistad.pl.map_library.Clustering.IconStyle
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.imageManager.UrlProvider
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.view_utils_library.dip
import pl.dormeren.amistad.pttk.R

/**
 * Cluster icon generator with cached bitmaps. Override a base icon, icon with category image and icon after loading a category
 * to fit our needs.
 */
class PttkIconGenerator<T : AbstractSimpleItem>(context: Context) : DefaultCachedIconGenerator<T>(context) {

    /**
     * Customize design of for a cluster icon
     */
    init {
        // Only the cluster fill and stroke colours differ from the default style.
        val builder = IconStyle.Builder(context)
        builder.setClusterBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        builder.setClusterStrokeColor(Color.WHITE)

        iconStyle = builder.build()
    }

    /**
     * Method call when we determine if a cluster item could be replace to a specific icon
     */
    override fun getCachedClusterItemIcon(clusterItem: T): Bitmap? {
        val url = UrlProvider.getCategoryIconUrl(clusterItem.categoryId, ImageSize.XSMALL)
        // The icon is requested at 23 dp square, e.g. 46 × 46 px at density 2.0.
        val catIcon = BaseDormerenApplication.imageManager.loadBitmap(url = url, width =  dip(23), height = dip(23))
        // Returns null when no category icon could be loaded.
        catIcon?.let {
            // getBitmap creates a new background bitmap on each call, so drawing the icon never
            // alters a shared one. The `!!` throws if the drawable is missing.
            val bitmap = getBitmap(R.drawable.marker_background)
            val canvas = Canvas(bitmap!!)
            // Centres the icon, e.g. a 60 px background with a 46 px icon gives an offset of 7 px
            // on each axis.
            canvas.drawBitmap(catIcon, ((canvas.width - it.width) / 2).toFloat(), ((canvas.height - it.height) / 2).toFloat(), null)
            return bitmap
        }
        return null
    }

    /**
     * Items of the same category share one cached icon.
     * @return key under which the item's icon is cached
     */
    override fun getClusterItemKey(clusterItem: T): Int {
        return clusterItem.categoryId
    }


    private fun getBitmap(@DrawableRes resource: Int): Bitmap? {
        val background = ContextCompat.getDrawable(BaseDormerenApplication.application, resource)
        if (background != null) {
            val canvas = Canvas()
            // Renders at intrinsic size; createBitmap throws for a drawable without one, since it
            // reports -1.
            val bitmap = Bitmap.createBitmap(background.intrinsicWidth, background.intrinsicHeight, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(bitmap)
            // Bounds must be set before drawing, or the drawable paints nothing.
            background.setBounds(0, 0, background.intrinsicWidth, background.intrinsicHeight)
            background.draw(canvas)

            return bitmap
        }
        return null
    }

    /**
     * Converts dp to px with the application context's density.
     */
    fun dip(pix: Int): Int = BaseDormerenApplication.application.dip(pix)

}
