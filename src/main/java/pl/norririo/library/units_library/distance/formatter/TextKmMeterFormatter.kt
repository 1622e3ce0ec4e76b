/*
 * Writes a meter count as text: negative values give an empty string, values under 1000 stay in
 * metres, and larger ones switch to kilometres.
 */
package pl.norririo.library.units_library.distance.formatter

import android.content.Context

import pl.norririo.library.units_library.distance.Meter

object TextKmMeterFormatter : MeterFormatter {
    override fun format(context: Context, meter: Meter): String {
        val value = meter.value

        return when {
            value < 0 -> ""
            value < 1000 -> "$value m"
            // Kilometres get one decimal here using the default locale's separator, so 2360
            // becomes "2.4 km".
            value < 10000 -> String.format("%.1f", value.toDouble() / 1000) + " km"
            else -> "${value / 1000} km"
        }
    }
}
