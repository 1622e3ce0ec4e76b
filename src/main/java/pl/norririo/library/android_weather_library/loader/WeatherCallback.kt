/*
 * Receives the outcome of WeatherLoader: the parsed forecast rows, or the error that stopped them.
 */
package pl.norririo.library.android_weather_library.loader

import pl.norririo.library.android_weather_library.model.global.Weather

interface WeatherCallback {
    fun onLoaded(weathers: List<Weather>)
    fun onFailed(throwable: Throwable)
}
