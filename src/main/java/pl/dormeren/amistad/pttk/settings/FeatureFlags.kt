/*
 * Lists fixed switches for optional features as read-only values.
 */
package pl.dormeren.amistad.pttk.settings

object FeatureFlags {

    val additionalMapLayers = true
    val enableBackgroundUpdate: Boolean = true
    val durationCloudEnabled = true
    val userPlaceVisibilityEnabled = true
    val saveMapOnSdCard = true
    val showAllRecordedRoutesOnMap = true
    val recordedRouteVisibilityEnabled = true
    val additionalNavigationPointsEnabled = true
    val enableCalculationByRouteWhenUserIsClose = true

    /**
     * This is the only flag set to false; every other flag here is true.
     */
    val useMapLayersFromSlovakia = false
}
