/*
 * Results the map view model can deliver: a camera-idle point, or loaded trail segments paired
 * with the stylist that styles them.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt

sealed class WrongSignResult {
    class NewMapPoint(val idlePoint: LatLngAlt) : WrongSignResult()
    class SegmentsWithStylist(val segments: List<MapSegment>, val stylist: RouterStylist) : WrongSignResult()
}
