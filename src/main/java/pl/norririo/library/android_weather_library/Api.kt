package pl.norririo.library.android_weather_library

import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONArray
import pl.norririo.library.android_weather_library.model.global.DateType
import pl.norririo.library.android_weather_library.model.global.Weather

/**
 * The forecast for one point, asked of the weather service at [baseUrl]:
 * GET api/weather?lat=&lon= answers a JSON list of forecast rows, oldest first.
 */
class Api(
    private val baseUrl: String,
    val latitude: Double,
    val longitude: Double
) {

    fun createRequest(): Request = Request.Builder()
        .url(
            HttpUrl.get(baseUrl).newBuilder()
                .addPathSegments("api/weather")
                .addQueryParameter("lat", latitude.toString())
                .addQueryParameter("lon", longitude.toString())
                .build()
        )
        .build()

    /**
     * Rows with time in ms since the epoch, °C, km/h, %, hPa and mm; each gets its DateType as seen at [now].
     */
    fun parse(json: String, now: Long): List<Weather> {
        val rows = JSONArray(json)
        val times = (0 until rows.length()).map { rows.getJSONObject(it).getLong("time") }
        // The current row is the last one that has already begun.
        val current = times.lastOrNull { it <= now }
        return (0 until rows.length()).map { index ->
            val row = rows.getJSONObject(index)
            val time = times[index]
            Weather(
                time = time,
                dateType = if (time == current) DateType.NOW else DateType.ofDay(time, now),
                temperature = row.getDouble("temperature"),
                windSpeed = row.getDouble("windSpeed"),
                humidity = row.getInt("humidity"),
                cloudiness = row.getInt("cloudiness"),
                pressure = row.getInt("pressure"),
                rain = row.optDouble("rain", 0.0),
                snow = row.optDouble("snow", 0.0),
                condition = Weather.Condition.of(row.optString("condition"))
            )
        }
    }
}
