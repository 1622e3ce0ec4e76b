/*
 * Reacts to each location-state emission by closing the elevation panel when there is no
 * successful fix, then rebinding the elevation button so taps use the latest state.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import android.widget.ImageButton

import io.reactivex.functions.Consumer

import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.onClick
import pl.dormeren.amistad.pttk.R

internal class ElevationPanelStateConsumer(private val fragment: GlobalMapFragment) : Consumer<LocationState> {

    override fun accept(state: LocationState?) {
        if (state !is LocationState.Success) {
            fragment.panel.publicClose()
        }

        // The fragment's view must exist here, or this throws.
        val elevationButton = fragment.view!!.findViewById<ImageButton>(R.id.elevation_button)
        elevationButton.onClick(ElevationButtonClick(fragment, state))
    }
}
