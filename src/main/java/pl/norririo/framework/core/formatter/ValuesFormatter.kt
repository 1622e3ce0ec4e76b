package pl.norririo.framework.core.formatter

import pl.norririo.library.units_library.time.Minute

/**
 * How an app writes distances, durations and elevations for the user.
 */
interface ValuesFormatter {
    fun formatDistance(meters: Double): String
    fun formatPreciseDistance(meters: Double): String
    fun formatDuration(duration: Minute): String
    fun formatElevation(meters: Int): String
}
