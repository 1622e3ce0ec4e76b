/*
 * Refreshes location first, then elevation, for the cross position; this is the reverse of the
 * order used in OnMapReady.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap

internal class UpdatePanels(
    private val updatePanelLocation: UpdatePanelLocation,
    private val updatePanelElevation: UpdatePanelElevation
) : (GoogleMap) -> Boolean {
    override fun invoke(googleMap: GoogleMap): Boolean {
        updatePanelLocation(googleMap)
        updatePanelElevation(googleMap)
        // Always returns false to the caller.
        return false
    }
}
