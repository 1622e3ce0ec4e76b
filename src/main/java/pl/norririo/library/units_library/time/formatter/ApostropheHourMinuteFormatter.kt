/*
 * Writes a second count as hours, an apostrophe, minutes and two apostrophes, dropping leftover
 * seconds; anything under a minute prints as zero.
 */
package pl.norririo.library.units_library.time.formatter

import android.content.Context

import pl.norririo.library.units_library.time.Second

object ApostropheHourMinuteFormatter : SecondFormatter {

    override fun format(context: Context, second: Second): String {
        val value = second.value

        return when {
            value < 60 -> "0'00'"
            value < 3600 -> {
                val minutesValue = second.toMinute().value
                val minutes = String.format("%02d", minutesValue)
                "0'$minutes''"
            }
            else -> {
                val hours = second.toHour().value
                // Holds the seconds left after the whole hours; with hours as 2, 7500 % 7200 =
                // 300, which gives minutes "05" and "02'05''".
                val secondsPastHours = value % (hours * 60 * 60)
                val minutes = String.format("%02d", secondsPastHours / 60)

                // Hours below 100 are zero-padded to two digits, and larger hour counts print in
                // full.
                if (hours < 100) {
                    val hoursS = String.format("%02d", hours)
                    "$hoursS'$minutes''"
                } else {
                    "$hours'$minutes''"
                }
            }
        }
    }
}
