package pl.norririo.library.android_utils_library

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The default form is the one the content database stores, e.g. "2024-05-17 14:30:00".
 */
fun Date.toDefaultString(format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")): String =
    format.format(this)

fun Calendar.isToday(): Boolean {
    val now = Calendar.getInstance()
    return get(Calendar.YEAR) == now.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}
