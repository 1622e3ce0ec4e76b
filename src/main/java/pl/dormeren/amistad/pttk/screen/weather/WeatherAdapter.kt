/*
 * Lists Weather entries in a RecyclerView, one row_weather row per entry. When bound, each row
 * fills a nested two-column grid of condition items, a day label, an hour, the temperature, the
 * description and an icon. The day label depends on the entry's DateType. NOW, TODAY, TOMORROW and
 * THE_DAY_AFTER_TOMORROW get capitalized fixed strings, and any other date is shown as a day and
 * short month.
 */
package pl.dormeren.amistad.pttk.screen.weather

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.library.android_weather_library.model.global.DateType
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.android_weather_library.screen.BaseItemHolder
import pl.norririo.library.android_weather_library.screen.ConditionAdapter
import pl.norririo.library.android_weather_library.screen.ConditionItem
import pl.dormeren.amistad.pttk.R

class WeatherAdapter(val context: Context, val weathers: List<Weather>) :
    RecyclerView.Adapter<WeatherAdapter.WeatherHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_weather, parent, false)
        return WeatherHolder(view)
    }

    override fun getItemCount(): Int {
        return weathers.size
    }

    override fun onBindViewHolder(holder: WeatherHolder, position: Int) {
        holder.bind(weathers[position])
    }

    inner class WeatherHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val conditions: RecyclerView = view.findViewById(R.id.conditions)
        private val day: TextView = view.findViewById(R.id.day)
        private val hour: TextView = view.findViewById(R.id.hour)
        private val temperature: TextView = view.findViewById(R.id.temperature)
        private val description: TextView = view.findViewById(R.id.description)
        private val icon: ImageView = view.findViewById(R.id.icon)

        @SuppressLint("SimpleDateFormat")
        fun bind(weather: Weather) {
            // A new layout manager and ConditionAdapter are made on every bind, so a recycled row
            // never keeps the grid of a previous entry. Items go two per line, so four conditions
            // take two lines and six take three.
            conditions.layoutManager = GridLayoutManager(context, 2)
            // The click listener has an empty body, so tapping a condition does nothing.
            val adapter = ConditionAdapter(context,object :BaseItemHolder.OnItemClickListener<ConditionItem>{
                override fun onItemClick(item: ConditionItem) {

                }
            })
            conditions.adapter = adapter
            adapter.setData(prepareConditions(context, weather))
            // Date(long) reads weather.time as milliseconds since the epoch.
            val date = Date(weather.time)
            // The 24-hour pattern uses the default time zone, so 2:05 PM shows as 14:05.
            val sdfHour = SimpleDateFormat("HH:mm")
            hour.text = sdfHour.format(date)
            when (weather.dateType) {
                DateType.NOW -> {
                    day.text = context.getString(R.string.weather_lib_now)
                        .capitalize()
                    // For NOW, the current clock time replaces the hour that was just set from
                    // weather.time.
                    hour.text = sdfHour.format(Date())
                }
                DateType.TODAY -> {
                    day.text = context.getString(R.string.weather_lib_today)
                        .capitalize()
                }
                DateType.TOMORROW -> {
                    day.text = context.getString(R.string.weather_lib_tomorrow)
                        .capitalize()
                }
                DateType.THE_DAY_AFTER_TOMORROW -> {
                    day.text = context.getString(R.string.weather_lib_the_day_after_tommorow)
                        .capitalize()
                }
                DateType.OTHER -> {
                    // Uses the default locale, so a date in March may show as "05 Mar".
                    val sdf = SimpleDateFormat("dd MMM")
                    day.text = sdf.format(date)
                }
            }
            temperature.text = context.getString(R.string.weather_lib_temperature, weather.temperature)
            description.text = weather.getDescription(context)
            icon.setImageDrawable(weather.getIcon(context))
        }
    }

    /**
     * The list always starts with wind, humidity, cloudiness and pressure, in that order. Rain and
     * then snow are added after them when present, so the list holds four to six items.
     */
    private fun prepareConditions(context: Context, weather: Weather): ArrayList<ConditionItem> {
        val list = ArrayList<ConditionItem>()
        list.add(ConditionItem(R.drawable.weather_wind, context.getString(R.string.weather_lib_km_h, weather.windSpeed)))
        list.add(ConditionItem(R.drawable.weather_humidity, context.getString(R.string.weather_lib_percent, weather.humidity)))
        list.add(ConditionItem(R.drawable.weather_clouds, context.getString(R.string.weather_lib_percent, weather.cloudiness)))
        list.add(ConditionItem(R.drawable.weather_pressure, context.getString(R.string.weather_lib_pressure, weather.pressure)))
        // Amounts of 0.001 or less are treated as no rain. For example, 0.0005 adds no item, while
        // 1.234 is formatted as "1.23". Because String.format uses the default locale, the decimal
        // separator may be a comma.
        if (weather.rain > 0.001) {
            val r = String.format("%.2f", weather.rain)
            val string = context.getString(R.string.weather_lib_mm, r)
            list.add(ConditionItem(R.drawable.weather_rain, string))
        }
        // Snow follows the same threshold and two-decimal formatting as rain and is always placed
        // after it.
        if (weather.snow > 0.001) {
            val s = String.format("%.2f", weather.snow)
            val string = context.getString(R.string.weather_lib_mm, s)
            list.add(ConditionItem(R.drawable.weather_snow, string))
        }
        return list
    }
}
