/*
 * Builds a new trip panel per call from the fragment's attached context, child fragment manager,
 * panel view and arguments, routing profile point picks to the fragment.
 */
package pl.dormeren.amistad.pttk.screen.map.globalMap

import pl.dormeren.amistad.pttk.screen.map.tripPanel.TripPanel

internal class TripPanelCreator(private val fragment: GlobalMapFragment) : () -> TripPanel {
    override fun invoke(): TripPanel = TripPanel(
        fragment.context!!,
        fragment.childFragmentManager,
        fragment.panelView,
        TripPanelPointSelected(fragment),
        fragment.arguments
    )
}
