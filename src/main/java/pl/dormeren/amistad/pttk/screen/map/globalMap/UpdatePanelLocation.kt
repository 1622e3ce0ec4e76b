/*
 * Passes the panel the map point under the cross and the user's last known location, or closes the
 * panel when no location is known.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap
import pl.norririo.framework.core_dormeren_framework.configuration.BaseDormerenApplication
import pl.norririo.library.location_provider_library.location.LocationState
import pl.dormeren.amistad.pttk.screen.map.elevation_panel.ElevationPanel

internal class UpdatePanelLocation(
    private val getCrossPosition: GetCrossPosition,
    private val panel: ElevationPanel
) : (GoogleMap) -> Unit {
    override fun invoke(googleMap: GoogleMap) {
        val crossLatLng = googleMap.projection.fromScreenLocation(getCrossPosition())
        // Any state other than Success takes the else branch and closes the panel, so the panel is
        // never updated without a user location.
        when (val lastUserLocation = BaseDormerenApplication.lastUserLocation) {
            is LocationState.Success -> {
                panel.updateLocation(crossLatLng, lastUserLocation.location, googleMap)
            }
            else -> {
                panel.publicClose()
            }
        }
    }
}
