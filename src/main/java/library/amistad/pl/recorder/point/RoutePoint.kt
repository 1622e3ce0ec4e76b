package library.amistad.pl.recorder.point

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RoutePoint(val latitude: Double,val longitude: Double, var altitude: Double){
    /**
     * A new LatLng is built on every read.
     */
    val latLng: LatLng
        get() {
            return LatLng(latitude, longitude)
        }
    override fun toString(): String {
        val l = "%.2f".format(latitude)
        val lol = "%.2f".format(longitude)
        // The identity hash tells apart instances that have the same coordinates.
        return "LAT $l LNG $lol Altitude $altitude  this "+System.identityHashCode(this) + " "
    }
}
