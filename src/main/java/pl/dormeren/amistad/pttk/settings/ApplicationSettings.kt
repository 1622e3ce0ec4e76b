/*
 * Singleton that supplies the app-wide configuration AbstractApplicationSettings requires: fonts,
 * push, offline map bounds, starting camera, placeholder image, intro screen, formatter, database
 * settings and the background service class. It also holds preference key names, a tile URL
 * pattern and a lookup from color parameter id to color.
 */
package pl.dormeren.amistad.pttk.settings

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_dormeren_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_dormeren_framework.configuration.BaseFontSettings
import pl.norririo.framework.dormeren_database.colorParams.ColorParamMemory
import pl.norririo.framework.dormeren_framework.formatter.DefaultValuesFormatter
import pl.norririo.library.units_library.time.Minute
import pl.dormeren.amistad.pttk.R
import pl.dormeren.amistad.pttk.screen.intro.IntroActivity
import pl.dormeren.amistad.pttk.screen.offline_data.new_area.DownloadMapService
import pelrenex.client.PushSettings

object ApplicationSettings : AbstractApplicationSettings() {
    override val fontSettings: BaseFontSettings = BaseFontSettings()
    override val backgroundTaskServiceClass: Class<out Any> = DownloadMapService::class.java
    override val pushSettings: PushSettings = PushSettings.NoPush()
    override val offlineMapsBounds: LatLngBounds = ConstPttkValues.baseOfflineMapsBounds
    /**
     * The pattern has three %d slots meant for String.format. Its setter is private, as are those
     * of the key strings below, so only this object can change them.
     */
    var tileFormat: String = "http://tiles.example/osm/%d/%d/%d.png"
        private set
    var IS_USER_PLACE_KEY: String = "IS_USER_PLACE_KEY"
        private set
    var MY_PLACE_DESCRIPTION_KEY = "myPlaceDescriptionKey"
        private set
    var MY_PLACE_PHOTO_PATH_KEY = "MY_PLACE_PHOTO_PATH_KEY"
        private set
    var MY_PLACE_VISIBILITY_KEY = "MY_PLACE_VISIBILITY"
        private set
    override val baseCameraUpdateIngredients: Pair<LatLng, Float> = ConstPttkValues.baseCameraUpdateIngredients
    override val placeHolderDrawable: Int = R.drawable.no_photo
    override val introActivityClass: Class<out Any> = IntroActivity::class.java
    override val valuesFormatter: ValuesFormatter = DefaultValuesFormatter
    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings
    /**
     * Each call searches ColorParamMemory.colorParams linearly and takes the first entry with a
     * matching id. An unknown id, or an empty list, yields a ColorValue built from Color.BLUE.
     */
    val paramIdToColorParser: (Int) -> ColorValue = { valueId ->
        ColorParamMemory.colorParams
            .find { it.id == valueId }?.colorValue ?: ColorValue.fromColor(Color.BLUE, false)
    }

    /**
     * The getter returns the same literal on every read.
     */
    override val applicationVersion: String
        get() = "1.0.5"

    override fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Minute {
        return Minute(0)
    }

    const val tutorialDialog = "tutorial_dialog"

    const val averageBicyclistSpeed = 300
    const val averagePedestrianSpeed = 100
}
