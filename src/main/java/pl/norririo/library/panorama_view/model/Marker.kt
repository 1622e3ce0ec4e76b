/*
 * Holds a marker name with its x and y coordinates.
 */
package pl.norririo.library.panorama_view.model

class Marker(
    val name: String,
    val x: Double,
    val y: Double
)
