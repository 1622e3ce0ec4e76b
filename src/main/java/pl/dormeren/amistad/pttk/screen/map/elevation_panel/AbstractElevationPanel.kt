/*
 * Base for a toggleable elevation panel that tracks whether it is open. publicOpen and publicClose
 * set the flag, notify stateChangeListener and then call the subclass's internalOpen or
 * internalClose. Because of that order, the listener learns the new state before the views change.
 * toggleView chooses between the two based on the current flag.
 */
package pl.dormeren.amistad.pttk.screen.map.elevation_panel

import android.location.Location
import android.widget.ImageView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.dormeren_framework.view.closable.ManageableView

abstract class AbstractElevationPanel(val panelButton: ImageView) :
    ManageableView {

    protected var opened = false

    fun toggleView() {
        if (opened) publicClose()
        else publicOpen()
    }

    /**
     * Calling this while already closed still notifies the listener and reruns internalClose.
     */
    override fun publicClose() {
        opened = false
        stateChangeListener?.invoke(false)
        internalClose()
    }

    override fun publicOpen() {
        opened = true
        stateChangeListener?.invoke(true)
        internalOpen()
    }

    abstract fun updateLocation(location: LatLng, userLocation: Location, map: GoogleMap)

    override fun isOpen() = opened

    override var stateChangeListener: ((isOpen: Boolean) -> Unit)? = null
}
