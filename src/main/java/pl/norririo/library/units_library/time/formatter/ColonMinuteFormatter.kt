/*
 * Writes a second count as hours, minutes and seconds separated by colons, with each field
 * zero-padded to two digits. Hours from 100 up print in full, and the three value ranges each work
 * out the fields in their own way.
 */
package pl.norririo.library.units_library.time.formatter

import android.content.Context

import pl.norririo.library.units_library.time.Second

object ColonMinuteFormatter : SecondFormatter {
    override fun format(context: Context, second: Second): String {
        val value = second.value

        return when {
            // Under a minute the value is the seconds field itself, so 7 becomes "00:00:07".
            value < 60 -> "00:00:${String.format("%02d", value)}"
            value < 3600 -> {
                val minutesValue = second.toMinute().value
                // Holds the seconds left after the whole minutes; with minutes as 2, 125 % 120 =
                // 5, giving "00:02:05".
                val secondsAll = value % (60 * minutesValue)
                val minutes = String.format("%02d", minutesValue)
                val seconds = String.format("%02d", secondsAll)
                "00:$minutes:$seconds"
            }
            else -> {
                val hours = second.toHour().value
                val secondsPastHours = value % (hours * 60 * 60)
                val minutes = secondsPastHours / 60
                // The zero check keeps the modulo from dividing by zero when less than a minute is
                // left past the hours; with hours as 1, 3605 leaves 5 seconds and gives
                // "01:00:05".
                val seconds = if (minutes != 0L) secondsPastHours % (minutes * 60) else secondsPastHours

                val minutesS = String.format("%02d", minutes)
                val secondsS = String.format("%02d", seconds)

                if (hours < 100) {
                    val hoursS = String.format("%02d", hours)
                    "$hoursS:$minutesS:$secondsS"
                } else {
                    "$hours:$minutesS:$secondsS"
                }

            }
        }
    }
}
