package pl.norririo.library.units_library.time

class Minute(val value: Long) {

    fun toString(formatter: (Minute) -> String) = formatter(this)

    override fun toString() = toString(textMinuteFormatter)

    companion object {
        /**
         * "45 min" under an hour, "2 h 05 min" from an hour up.
         */
        val textMinuteFormatter: (Minute) -> String = { minute ->
            val value = minute.value
            if (value < 60) "$value min" else "${value / 60} h ${String.format("%02d", value % 60)} min"
        }
    }
}
