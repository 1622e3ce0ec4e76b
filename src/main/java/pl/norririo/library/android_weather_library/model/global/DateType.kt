package pl.norririo.library.android_weather_library.model.global

import java.util.Calendar

enum class DateType {
    NOW, TODAY, TOMORROW, THE_DAY_AFTER_TOMORROW, OTHER;

    companion object {
        /**
         * By calendar days (default time zone) from [now] to [time]: 0 today, 1 tomorrow, 2 the day after,
         * anything else other.
         */
        fun ofDay(time: Long, now: Long): DateType = when (dayNumber(time) - dayNumber(now)) {
            0L -> TODAY
            1L -> TOMORROW
            2L -> THE_DAY_AFTER_TOMORROW
            else -> OTHER
        }

        private fun dayNumber(millis: Long): Long {
            val calendar = Calendar.getInstance().apply { timeInMillis = millis }
            val local = millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
            return Math.floorDiv(local, 86_400_000L)
        }
    }
}
