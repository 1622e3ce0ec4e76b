package pl.norririo.framework.core_dormeren_framework.router.navigation

/**
 * One navigation update: what to show (text, image, distances in metres, speed in km/h) and which
 * cues to play.
 */
data class NavigationMessage(
    val state: NavigationState,
    val statusText: String? = null,
    val imageResource: Int? = null,
    val currentDistance: Double = 0.0,
    val totalDistance: Double = 0.0,
    val currentSpeed: Double = 0.0,
    val sounds: List<RouteSoundType> = emptyList()
) {
    companion object {
        /**
         * A message carrying only the state: no text, image, distance or sound.
         */
        fun createDefault(state: NavigationState) = NavigationMessage(state)
    }
}
