package pl.norririo.library.android_weather_library.model.global

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import pl.dormeren.amistad.pttk.R

/**
 * One forecast row: [time] in ms since the epoch, temperature in °C, wind in km/h, humidity and
 * cloudiness in %, pressure in hPa, rain and snow in mm.
 */
class Weather(
    val time: Long,
    val dateType: DateType,
    val temperature: Double,
    val windSpeed: Double,
    val humidity: Int,
    val cloudiness: Int,
    val pressure: Int,
    val rain: Double,
    val snow: Double,
    val condition: Condition
) {

    fun getDescription(context: Context): String = context.getString(condition.description)

    fun getIcon(context: Context): Drawable? = ContextCompat.getDrawable(context, condition.icon)

    enum class Condition(@StringRes val description: Int, @DrawableRes val icon: Int) {
        CLEAR(R.string.weather_lib_clear, R.drawable.weather_lib_clear),
        CLOUDS(R.string.weather_lib_clouds, R.drawable.weather_clouds),
        RAIN(R.string.weather_lib_rain, R.drawable.weather_rain),
        SNOW(R.string.weather_lib_snow, R.drawable.weather_snow);

        companion object {
            /**
             * The service's condition name (clear, clouds, rain, snow); an unknown one counts as clouds.
             */
            fun of(name: String): Condition = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: CLOUDS
        }
    }
}
