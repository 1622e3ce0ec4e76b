/*
 * Turns a Second into text, given a Context to format with.
 */
package pl.norririo.library.units_library.time.formatter

import android.content.Context

import pl.norririo.library.units_library.time.Second

interface SecondFormatter {
    fun format(context: Context, second: Second): String
}
