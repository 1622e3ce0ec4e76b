/*
 * Holds the segment ids matched by a click and their closest point.
 */
package pl.norririo.framework.core_dormeren_framework.router.click

import com.google.android.gms.maps.model.LatLng

data class ClickedInfo(
    val segmentIds: List<Int>,
    val closestPoint: LatLng
)
