/*
 * Formats distances, durations and elevations with the app's ValuesFormatter.
 */
package pl.norririo.framework.core_dormeren_framework.extensions

import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.units_library.time.Minute

/**
 * A getter, so the formatter comes from the current settings on each call; the application must
 * already be created.
 */
private val formatter get() = BaseDormerenApplication.settings.valuesFormatter

/**
 * A distance in metres, written by the app's ValuesFormatter.
 */
fun Number.toDistanceStringFormat(): String = formatter.formatDistance(toDouble())

fun Number.toPreciseDistanceStringFormat(): String = formatter.formatPreciseDistance(toDouble())

fun Minute.toDurationStringFormat(): String = formatter.formatDuration(this)

/**
 * An elevation in metres.
 */
fun Int.toElevationStringFormat(): String = formatter.formatElevation(this)
