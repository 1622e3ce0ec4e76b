/*
 * Offers two actions, sharing the location or opening Google Maps. Each tap passes the matching
 * DialogShareType to onButtonClick and then closes the dialog. Both views are looked up in
 * onCreate, so the dialog_share layout must contain both ids.
 */
package pl.dormeren.amistad.pttk.screen.map.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

class ShareDialog(context: Context) : Dialog(context) {

    /**
     * This is read only when a button is tapped, so it may be assigned after construction.
     */
    var onButtonClick: ((DialogShareType) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        val shareLocation = findViewById<TextView>(R.id.share_location)
        shareLocation.onClick {

            onButtonClick?.invoke(DialogShareType.SHARE_LOCATION)
            dismiss()
        }

        val openGoogleMaps = findViewById<TextView>(R.id.open_google_maps)
        openGoogleMaps.onClick {

            onButtonClick?.invoke(DialogShareType.OPEN_GOOGLE_MAPS)
            dismiss()
        }
    }
}
