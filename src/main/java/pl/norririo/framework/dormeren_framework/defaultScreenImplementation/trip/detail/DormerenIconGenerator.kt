/*
 * Builds marker bitmaps for map cluster items by loading the category marker for each item's
 * category id. When the item has sound, the audio badge from the app settings is drawn over the
 * marker's top right. The item id is returned as the key for the base generator. A missing marker
 * or a Glide load failure yields no bitmap.
 */
package pl.norririo.framework.dormeren_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas

import com.bumptech.glide.load.engine.GlideException

import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.framework.core_dormeren_framework.util.AudioMarkerIcon
import pl.norririo.framework.dormeren_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * Generator służy wyświetlaniu ikon poi
 * z nałożoną ikoną audio w wypadku gdy POI posiada dźwięk.
 */
class DormerenIconGenerator<T : AbstractSimpleItem>(context: Context) : DefaultCachedIconGenerator<T>(context){

    /**
     * Decoded once per generator instance when it is built. It is null when the settings choose no
     * audio icon, and then items with sound keep the plain category marker.
     */
    private val audioIcon = when (val audioMarkerIcon = BaseDormerenApplication.settings.audioMarkerIcon) {
        is AudioMarkerIcon.Icon -> BitmapFactory.decodeResource(BaseDormerenApplication.application.resources, audioMarkerIcon.iconResource)
        AudioMarkerIcon.None -> null
    }

    override fun getCachedClusterItemIcon(clusterItem: T) : Bitmap? {
        return try {
                // The elvis return exits the whole function with null when no category marker is
                // available, so no merge is attempted.
                var bitmap = BaseDormerenApplication.imageManager.loadCategoryMarker(clusterItem.categoryId)?:return null

                if(clusterItem.hasSound) {
                    audioIcon?.let { icon ->
                        bitmap = mergeToPin(bitmap, icon)
                    }
                }
                bitmap
            } catch (e: GlideException) {
                null
            }
    }


    override fun getClusterItemKey(clusterItem: T): Int {
        return clusterItem.id
    }


    private fun mergeToPin(back: Bitmap, front: Bitmap): Bitmap {
        // Example: a 60x80 pin with a 30x30 badge gives heightToPin 12 and a 60x92 result. The pin
        // is drawn from y 12 and the badge at x 30, y 0, so the badge's right edge lines up with
        // the pin and its top 12 px rise above it.
        val heightToPin = (front.height * 0.4f).toInt()
        val result = Bitmap.createBitmap(back.width, back.height + heightToPin, back.config)
        val canvas = Canvas(result)

        val widthBack = back.width
        val widthFront = front.width
        val widthToRightSide = widthBack - widthFront

        canvas.drawBitmap(back, 0f, heightToPin.toFloat(), null)
        canvas.drawBitmap(front, widthToRightSide.toFloat(), 0f, null)

        return result
    }


}
