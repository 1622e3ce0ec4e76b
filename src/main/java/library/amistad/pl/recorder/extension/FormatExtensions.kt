/*
 * Formats a count of seconds as minute and second text, dropping zero seconds.
 */
package library.amistad.pl.recorder.extension

import java.text.DecimalFormat

fun Long.toDurationStringFormat(): String {
    val formatter = DecimalFormat("#.##")

    return 60L.let { oneMinute ->
        if (this >= oneMinute) {
            // For 125 this gives minutes 2 and seconds 5, so "2 min 5 s"; 120 gives "2 min" and 45
            // gives "45 s".
            val minutes = this / oneMinute
            val seconds = this - oneMinute * minutes
            var formattedString = "${formatter.format(minutes)} min"
            if (seconds > 0) {
                formattedString = "$formattedString $seconds s"
            }
            formattedString
        } else {
            "$this s"
        }
    }
}
