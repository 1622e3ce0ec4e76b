/*
 * Wraps a Long value typed as metres, with no conversions.
 */
package pl.norririo.library.units_library.distance

class Meter(val value: Long)
