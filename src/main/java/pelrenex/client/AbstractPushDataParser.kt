/*
 * Reads string extras from an incoming push Bundle and routes the push to exactly one of four
 * abstract notification creators. A sensor id other than "0" wins, then a url, then a numeric item
 * id; anything else ends in createNormalNot.
 */
package pelrenex.client

import android.os.Bundle

abstract class AbstractPushDataParser {

    fun parseData(from: String, data: Bundle) {
        val message: String = data.getString(MESSAGE_KEY)
        val sensorId = data.getString(SENSOR_ID)
        val withSound = data.getString(SOUND_KEY)
        val url = data.getString(URL_KEY)
        val itemId = data.getString(ITEM_ID_KEY)

        // Example: sensor_id "0" with url present leads to createUrlNot. item_id "abc" or missing
        // makes parseLong throw, and the catch falls back to createNormalNot.
        when {
            (sensorId != null && sensorId != "0") -> createSmogNot(message, withSound)
            (url != null) -> createUrlNot(message, url)
            else -> try {
                createItemNot(message, java.lang.Long.parseLong(itemId))
            } catch (ignore: Exception) {
                createNormalNot(message)
            }
        }
    }

    protected abstract fun createSmogNot(
        message: String,
        withSound: String?
    )

    protected abstract fun createNormalNot(message: String)
    protected abstract fun createUrlNot(message: String, url: String)
    protected abstract fun createItemNot(message: String, itemId: Long)

    companion object {
        // The keys can be read from outside but only reassigned inside the companion.
        var MESSAGE_KEY = "message"
            private set
        var URL_KEY = "url"
            private set
        var ITEM_ID_KEY = "item_id"
            private set
        var SOUND_KEY = "withSound"
            private set
        var SENSOR_ID = "sensor_id"
            private set
    }

}
