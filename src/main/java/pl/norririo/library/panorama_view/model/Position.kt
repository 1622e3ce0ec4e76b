package pl.norririo.library.panorama_view.model

/**
 * A point on the panorama, in the same x/y terms as Marker.
 */
data class Position(val x: Double, val y: Double)
