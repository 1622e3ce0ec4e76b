/*
 * Turns a Meter into text, given a Context to format with.
 */
package pl.norririo.library.units_library.distance.formatter

import android.content.Context

import pl.norririo.library.units_library.distance.Meter

interface MeterFormatter {
    fun format(context: Context, meter: Meter): String
}
