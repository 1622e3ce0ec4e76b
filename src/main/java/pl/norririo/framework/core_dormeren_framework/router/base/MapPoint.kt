/*
 * An identifiable map location within a segment; altitude reads elevation, and equalsById treats
 * two MapPoints with the same id as equal.
 */
package pl.norririo.framework.core_dormeren_framework.router.base

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

interface MapPoint: IdentifiableEntity, LatLngAlt {
    val id: Int
    val segmentId: Int
    val elevation: Double
    override val altitude get() = elevation
    val zoom: Int

    override fun equalsById(other: IdentifiableEntity): Boolean =
        other is MapPoint && this.id == other.id
}
