/*
 * Base for named map items that have a position but no height.
 */
package pl.dormeren.amistad.pttk.userrepository

import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

open class BaseItem(
    open val name: String,
    override val latitude: Double,
    override val longitude: Double
) : LatLngAlt {
    /**
     * Fixed at 0.0, and subclasses cannot override it.
     */
    override val altitude: Double = 0.0
}
