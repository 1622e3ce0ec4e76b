/*
 * Segments to draw plus their stylist, copied by the view model from a SegmentsWithStylist result.
 */
package pl.dormeren.amistad.pttk.wrongSign.map

import pl.norririo.framework.core_dormeren_framework.router.segment.MapSegment
import pl.norririo.framework.core_dormeren_framework.router.style.RouterStylist

class WrongSignTrailDrawIngredient(
    val segments: List<MapSegment>,
    val stylist: RouterStylist
)
