/*
 * Turns the colour-param JSON, whether downloaded or the default, into ColorParam objects.
 * listFromJson is the only way in, and each entry's list of colours becomes one or two colours.
 */
package pl.norririo.framework.dormeren_database.colorParams

import android.graphics.Color
import org.json.JSONArray
import pl.norririo.framework.core.color.ColorValue

/**
 * A value of the trip colour param: its number [id], [name] and colour (one or two colours).
 */
class ColorParam(val id: Int, val paramName: String, val name: String, val colorValue: ColorValue) {

    companion object {
        /**
         * Reads [{"param_id":1,"param_name":"...","name":"...","values":[rgb, ...]}, ...]; the colours
         * are made opaque.
         */
        fun listFromJson(json: String): List<ColorParam> {
            val array = JSONArray(json)
            return (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                val values = item.getJSONArray("values")
                // One value gives Single, two or more give Double of the first two (any others are
                // ignored), and an empty list gives Single(Color.BLACK).
                val colors = (0 until values.length()).map { opaque(values.getInt(it)) }
                ColorParam(
                    item.getInt("param_id"),
                    item.optString("param_name"),
                    item.optString("name"),
                    if (colors.size > 1) ColorValue.Double(colors[0], colors[1]) else ColorValue.Single(colors.firstOrNull() ?: Color.BLACK)
                )
            }
        }

        /**
         * Keeps red, green and blue and sets alpha to 255, so a value sent without an alpha byte,
         * such as 0x00FF00, still draws as opaque green.
         */
        private fun opaque(color: Int) = Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
    }
}
