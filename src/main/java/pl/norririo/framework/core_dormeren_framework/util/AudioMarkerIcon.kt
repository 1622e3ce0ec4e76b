package pl.norririo.framework.core_dormeren_framework.util

/**
 * The marker icon of points with audio: none, or a drawable resource.
 */
sealed class AudioMarkerIcon {
    object None : AudioMarkerIcon()
    class Icon(val iconResource: Int) : AudioMarkerIcon()
}
