/*
 * Parses a hand-built forecast JSON through the weather library's Api with a fixed now, then binds
 * every row of WeatherAdapter into its own holder and reads the day labels. Times are built from
 * the device calendar, so now and the rows land on fixed clock times whatever the test's real
 * date.
 */
package pl.dormeren.amistad.pttk.screen.weather

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.dormeren.amistad.pttk.R
import pl.norririo.library.android_weather_library.Api
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The forecast's rows are labelled by calendar day as seen now: the row under way is "Now", the rest by their day. */
@RunWith(RobolectricTestRunner::class)
class ForecastDayGroupingTest {

    /**
     * Takes today in the default time zone, moves it by whole days, and sets the clock time with
     * seconds and milliseconds zeroed.
     */
    private fun at(daysFromToday: Int, hour: Int, minute: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, daysFromToday)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun rowsAreLabelledByCalendarDayFromNow() {
        val now = at(0, 23, 30)
        // The times are 20:00 and 23:00 today, then 00:30 and 23:00 tomorrow, 02:00 in two days
        // and 02:00 in three days.
        val times = listOf(at(0, 20), at(0, 23), at(1, 0, 30), at(1, 23), at(2, 2), at(3, 2))
        val json = times.joinToString(",", "[", "]") {
            """{"time":$it,"temperature":4.5,"windSpeed":10.0,"humidity":80,"cloudiness":90,"pressure":1008,"rain":0.5,"snow":0.0,"condition":"rain"}"""
        }
        val context = RuntimeEnvironment.getApplication()
        // now is passed to parse, so the labels depend on 23:30 today and not on the clock.
        val adapter = WeatherAdapter(context, Api("https://trails.example/", 51.0, 16.3).parse(json, now))
        val parent = FrameLayout(context)
        // Each position is bound into a fresh holder. The 23:00 row contains 23:30 and is Now;
        // 20:00 is earlier but still Today; the last row uses the default locale's day and short
        // month.
        val days = times.indices.map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }
                .itemView.findViewById<TextView>(R.id.day).text.toString()
        }
        // Half an hour after "Now" is already tomorrow; three days on, the date is shown.
        assertEquals(
            listOf("Today", "Now", "Tomorrow", "Tomorrow", "The day after tomorrow", SimpleDateFormat("dd MMM").format(Date(times[5]))),
            days
        )
    }
}
