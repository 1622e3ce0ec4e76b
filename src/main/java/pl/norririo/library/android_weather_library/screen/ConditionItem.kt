package pl.norririo.library.android_weather_library.screen

import androidx.annotation.DrawableRes

/**
 * One cell of a forecast row: an icon and its value text, e.g. the wind icon and "12.0 km/h".
 */
class ConditionItem(@DrawableRes val icon: Int, val text: String)
