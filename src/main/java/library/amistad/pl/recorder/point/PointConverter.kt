/*
 * Room type converter that stores a list of route points as one JSON string column and parses it
 * back, using a lazily built Moshi adapter shared by both directions.
 */
package library.amistad.pl.recorder.point

import androidx.room.TypeConverter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

object PointConverter {
    private val adapter: JsonAdapter<List<RoutePoint>> by lazy { Moshi.Builder().build().adapter<List<RoutePoint>>(Types.newParameterizedType(List::class.java,RoutePoint::class.java)) }

    @TypeConverter
    @JvmStatic
    @Throws(IOException::class)
    fun toPoints(pointsJson: String): List<RoutePoint> = adapter.fromJson(pointsJson)!!

    @TypeConverter
    @JvmStatic
    fun fromPoints(points: List<RoutePoint>): String = adapter.toJson(points)
}
