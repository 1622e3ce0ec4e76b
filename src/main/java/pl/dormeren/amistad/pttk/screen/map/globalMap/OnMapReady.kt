/*
 * Sets up the elevation panel once the map is ready. It first refreshes elevation and location for
 * the current cross position. It then hooks the cross animation so the elevation line follows the
 * last known user location.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.location_provider_library.location.LocationState
import pl.dormeren.amistad.pttk.screen.map.elevation_panel.ElevationPanel

internal class OnMapReady(
    private val updatePanelElevation: UpdatePanelElevation,
    private val updatePanelLocation: UpdatePanelLocation,
    private val panel: ElevationPanel
) : (GoogleMap) -> Unit {
    override fun invoke(googleMap: GoogleMap) {
        updatePanelElevation(googleMap)
        updatePanelLocation(googleMap)
        // This assignment replaces any earlier handler, and the lambda keeps this googleMap. When
        // the last location is not Success, the change is ignored.
        GlobalMapFragmentAnimator.onCrossAnimationChanged = {
            when (val lastUserLocation = BaseDormerenApplication.lastUserLocation) {
                is LocationState.Success -> {
                    panel.updateElevationLine(lastUserLocation.location, googleMap)
                }
            }
        }
    }
}
