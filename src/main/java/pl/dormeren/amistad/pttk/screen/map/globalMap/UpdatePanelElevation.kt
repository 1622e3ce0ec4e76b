/*
 * Looks up the terrain elevation under the on-screen cross and shows it in the panel.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.dormeren_framework.elevation.HeightCalculator
import pl.dormeren.amistad.pttk.screen.map.elevation_panel.ElevationPanel

internal class UpdatePanelElevation(
    private val getCrossPosition: GetCrossPosition,
    private val panel: ElevationPanel
) : (GoogleMap) -> Unit {
    override fun invoke(googleMap: GoogleMap) {
        // The screen point is turned into a LatLng before launching, so the map projection is read
        // on the caller's thread.
        val crossLatLng = googleMap.projection.fromScreenLocation(getCrossPosition())
        // GlobalScope.launch without a dispatcher runs the HGT lookup on the default background
        // pool. The result is switched back to the main dispatcher before it reaches the panel
        // view.
        GlobalScope.launch {
            val elevation = HeightCalculator.getElevationFromHgt(crossLatLng)
            withContext(DispatcherProvider.main) {
                panel.updateElevation(elevation)
            }
        }
    }
}
