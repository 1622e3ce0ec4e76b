/*
 * Fills a SimpleTrip from one cursor row: name, category, position and photo of the item, then the
 * trip attributes. Column names come from getColumns, read once on the first use of columns, and
 * each slot of indexes follows that order.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.dormeren_framework.entities.SimpleTrip
import pl.norririo.library.units_library.time.Minute

/**
 * Reads the columns of ItemSqlBuilder.withSimple, withPhotoId and withTripAttributes. Subclasses
 * append their own names in [getColumns] and read them from the index [convert] returns.
 */
open class SimpleTripConverter : Converter<SimpleTrip>() {

    open fun getColumns(): MutableList<String> = mutableListOf(
        "item.name", "item.category_id", "item.latitude", "item.longitude", "item.photo_id",
        "trip.distance", "trip.duration", "trip.reversed_duration", "trip.difficulty", "trip.area", "trip.min_altitude"
    )

    /**
     * The JvmName keeps this getter from clashing with getColumns on the JVM. Lazy defers the call
     * to the open getColumns until after construction, so an override can use its own fields.
     */
    @get:JvmName("columnList")
    val columns: List<String> by lazy { getColumns() }

    override fun columnNames() = columns

    override fun createInstance(id: Int) = SimpleTrip(id)

    override fun convert(cursor: Cursor, entity: SimpleTrip): Int {
        val i = indexes
        if (i[0] != -1) entity.name = cursor.getString(i[0]).orEmpty()
        if (i[1] != -1) entity.categoryId = cursor.getInt(i[1])
        // Position is set only when both coordinates exist and are non-NULL.
        if (i[2] != -1 && i[3] != -1 && !cursor.isNull(i[2]) && !cursor.isNull(i[3])) {
            entity.position = LatLng(cursor.getDouble(i[2]), cursor.getDouble(i[3]))
        }
        if (i[4] != -1) entity.photoId = cursor.getInt(i[4])
        // The trip.distance column fills length.
        if (i[5] != -1) entity.length = cursor.getDouble(i[5])
        // Both durations are whole minutes read with getLong.
        if (i[6] != -1) entity.duration = Minute(cursor.getLong(i[6]))
        if (i[7] != -1) entity.reversedDuration = Minute(cursor.getLong(i[7]))
        if (i[8] != -1) entity.difficulty = cursor.getInt(i[8])
        if (i[9] != -1) entity.area = cursor.getInt(i[9])
        if (i[10] != -1) entity.minAltitude = cursor.getInt(i[10])
        // A subclass's first column of its own sits at indexes[11].
        return 11
    }
}
