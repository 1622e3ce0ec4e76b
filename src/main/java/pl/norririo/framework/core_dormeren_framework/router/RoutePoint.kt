package pl.norririo.framework.core_dormeren_framework.router

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass
import pl.norririo.framework.core_dormeren_framework.router.base.MapPoint
import pl.norririo.framework.core_dormeren_framework.router.navigation.RoutePointType

/**
 * A point of a route segment; zoom is the least map zoom at which it is drawn. type marks what the
 * point means on a found route (start, junction, ...) and is null on plain points.
 */
@JsonClass(generateAdapter = true)
data class RoutePoint(
    override val latitude: Double,
    override val longitude: Double,
    override val elevation: Double = 0.0,
    override val zoom: Int = 0,
    override val id: Int,
    override val segmentId: Int = 0
) : MapPoint {

    var type: RoutePointType? = null

    val latLong: LatLng
        get() = LatLng(latitude, longitude)
}
