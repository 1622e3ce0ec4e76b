/*
 * A Long count of hours; Second.toHour produces it and drops the remainder.
 */
package pl.norririo.library.units_library.time

class Hour(val value: Long)
