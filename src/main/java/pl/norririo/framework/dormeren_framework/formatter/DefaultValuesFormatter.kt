package pl.norririo.framework.dormeren_framework.formatter

import java.util.Locale
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.library.units.distance.meters
import pl.norririo.library.units_library.time.Minute

/**
 * Metres under a kilometre, else kilometres ("850 m", "12.5 km"; precisely "12.53 km"); durations
 * as "45 min" or "2 h 05 min"; elevations in metres.
 */
object DefaultValuesFormatter : ValuesFormatter {

    override fun formatDistance(meters: Double) = meters.meters.toStringKmMetres()

    override fun formatPreciseDistance(meters: Double) =
        if (meters < 1000) "${meters.toInt()} m" else String.format(Locale.getDefault(), "%.2f km", meters / 1000)

    override fun formatDuration(duration: Minute) = duration.toString(Minute.textMinuteFormatter)

    override fun formatElevation(meters: Int) = "$meters m"
}
