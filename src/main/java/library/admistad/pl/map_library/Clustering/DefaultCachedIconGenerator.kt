package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Makes the marker icons: an item's own icon, made once per key and cached (the default pin when
 * there is none), and the count circle of a cluster. Item icons may be loaded from the network, so
 * getClusterItemIcon must be called off the main thread.
 */
abstract class DefaultCachedIconGenerator<T : AbstractSimpleItem>(context: Context) {

    var iconStyle: IconStyle = IconStyle.Builder(context).build()

    private val itemIcons = HashMap<Int, Bitmap>()
    private val clusterIcons = HashMap<Int, Bitmap>()

    /**
     * The icon of clusterItem, or null for the default pin.
     */
    abstract fun getCachedClusterItemIcon(clusterItem: T): Bitmap?

    /**
     * Items with equal keys share one icon.
     */
    abstract fun getClusterItemKey(clusterItem: T): Int

    internal fun getClusterItemIcon(clusterItem: T): Bitmap? {
        val key = getClusterItemKey(clusterItem)
        synchronized(itemIcons) { itemIcons[key]?.let { return it } }
        val icon = getCachedClusterItemIcon(clusterItem) ?: return null
        synchronized(itemIcons) { itemIcons[key] = icon }
        return icon
    }

    internal fun descriptorOf(icon: Bitmap?): BitmapDescriptor =
        icon?.let { BitmapDescriptorFactory.fromBitmap(it) } ?: BitmapDescriptorFactory.defaultMarker()

    internal fun getClusterIcon(size: Int): Bitmap = synchronized(clusterIcons) {
        clusterIcons.getOrPut(size) {
            val style = iconStyle
            val side = style.clusterSizePx
            val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = style.clusterStrokeColor
            canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint)
            paint.color = style.clusterBackgroundColor
            canvas.drawCircle(side / 2f, side / 2f, side / 2f - side / 12f, paint)
            paint.color = style.clusterTextColor
            paint.textSize = side / 2.6f
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(size.toString(), side / 2f, side / 2f - (paint.descent() + paint.ascent()) / 2, paint)
            bitmap
        }
    }
}
