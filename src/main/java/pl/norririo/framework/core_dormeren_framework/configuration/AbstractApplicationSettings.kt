/*
 * Declares the settings an application must give the framework: database settings, intro and
 * background service classes, formatter, fonts, push settings, initial map camera parts, offline
 * map bounds and placeholder drawable. The open members carry defaults an application may
 * override, such as offline zoom limits and image sizes.
 */
package pl.norririo.framework.core_dormeren_framework.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.Pair
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_dormeren_framework.imageManager.ImageSize
import pl.norririo.framework.core_dormeren_framework.util.AudioMarkerIcon
import pl.norririo.library.units_library.time.Minute
import pelrenex.client.PushSettings

abstract class AbstractApplicationSettings {
    abstract val databaseSettings: AbstractDatabaseSettings
    abstract val introActivityClass: Class<*>
    abstract val applicationVersion: String
    abstract val valuesFormatter:ValuesFormatter
    abstract val backgroundTaskServiceClass: Class<*>
    abstract val pushSettings:PushSettings?
    abstract val fontSettings:BaseFontSettings
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>
    abstract val offlineMapsBounds: LatLngBounds
    abstract val placeHolderDrawable:Int

    open val menuDefaultDirection: Int = 1
    open val errorDrawable: Int = placeHolderDrawable
    /**
     * By default, offline maps span zoom levels 7 through 14.
     */
    open val minOfflineMapsZoom = 7
    open val maxOfflineMapsZoom = 14

    open val audioMarkerIcon: AudioMarkerIcon = AudioMarkerIcon.None

    open val defaultPhotoSize:ImageSize = ImageSize.MEDIUM

    open val defaultCategoryIconSize:ImageSize = ImageSize.SMALL

    open val defaultMarkerIconSize:ImageSize = ImageSize.XSMALL

    /**
     * The default ignores distance, category and id and returns Minute(-1L), so callers get -1
     * unless an application supplies its own calculation.
     */
    open fun calculateTripDuration(distance:Double,categoryId: Int, id:Int ):Minute{
        return Minute(-1L)
    }

}
