package pl.norririo.library.latlngalt.latLngAlt

/**
 * The point of a line nearest to a given position: [distanceToRoute] metres away, on the section
 * between the line's points [closestLeftIndex] and [closestRightIndex].
 */
class ClosestPoint(
    val point: LatLngAlt,
    val distanceToRoute: Double,
    val closestLeftIndex: Int,
    val closestRightIndex: Int
)
