package library.admistad.pl.map_library.ControlledMapView

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.LinkMovementMethod
import androidx.appcompat.widget.AppCompatTextView

/**
 * The attribution of the map data shown over the map: html may hold a link, which opens in the
 * browser.
 */
open class MapProviderLabel(html: String, context: Context) : AppCompatTextView(context) {
    init {
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        movementMethod = LinkMovementMethod.getInstance()
        textSize = 11f
        setBackgroundColor(Color.argb(160, 255, 255, 255))
        val padding = (4 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }
}
