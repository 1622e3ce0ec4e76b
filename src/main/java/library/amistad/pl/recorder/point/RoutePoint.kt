/*
 * A route point whose position is fixed and whose altitude can change, serialized through Moshi's
 * generated adapter, with a Maps LatLng built fresh on each read.
 */
package library.amistad.pl.recorder.point

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RoutePoint(val latitude: Double,val longitude: Double, var altitude: Double){
    val latLng: LatLng
        get() {
            return LatLng(latitude, longitude)
        }
    override fun toString(): String {
        val latitudeText = "%.2f".format(latitude)
        val longitudeText = "%.2f".format(longitude)
        // Coordinates are rounded to two decimals, so the identity hash tells apart distinct point
        // objects.
        return "LAT $latitudeText LNG $longitudeText Altitude $altitude  this "+System.identityHashCode(this) + " "
    }
}
