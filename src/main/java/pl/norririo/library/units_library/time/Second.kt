package pl.norririo.library.units_library.time

class Second(val value: Long) {
    /** Whole minutes, the rest dropped. */
    fun toMinute() = Minute(value / 60)

    /** Whole hours, the rest dropped. */
    fun toHour() = Hour(value / 3600)
}
