/*
 * Fills a SimpleItem from one cursor row. The column names come from getColumns, read once on the
 * first use of columns.
 */
package pl.norririo.framework.dormeren_framework.converters

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.converterSystem.Converter
import pl.norririo.framework.dormeren_framework.entities.SimpleItem

/**
 * Reads the columns of ItemSqlBuilder.withSimple, withPhotoId and withCity. Subclasses append
 * their own names in [getColumns] and read them from the index [convert] returns.
 */
open class SimpleItemConverter : Converter<SimpleItem>() {

    open fun getColumns(): MutableList<String> = mutableListOf(
        "item.name", "item.category_id", "item.latitude", "item.longitude", "item.address", "item.photo_id", "item.city"
    )

    /**
     * The JvmName keeps this getter from clashing with the function getColumns on the JVM. Lazy
     * builds the list on first read rather than while the base class is being constructed, when an
     * overriding getColumns could not yet see its subclass's fields.
     */
    @get:JvmName("columnList")
    val columns: List<String> by lazy { getColumns() }

    override fun columnNames() = columns

    override fun createInstance(id: Int) = SimpleItem(id)

    override fun convert(cursor: Cursor, entity: SimpleItem): Int {
        val i = indexes
        if (i[0] != -1) entity.name = cursor.getString(i[0]).orEmpty()
        if (i[1] != -1) entity.categoryId = cursor.getInt(i[1])
        // latLng is set only when both coordinates are present and non-NULL.
        if (i[2] != -1 && i[3] != -1 && !cursor.isNull(i[2]) && !cursor.isNull(i[3])) {
            entity.latLng = LatLng(cursor.getDouble(i[2]), cursor.getDouble(i[3]))
        }
        if (i[4] != -1) entity.address = cursor.getString(i[4]).orEmpty()
        if (i[5] != -1) entity.photoId = cursor.getInt(i[5])
        if (i[6] != -1) entity.city = cursor.getString(i[6]).orEmpty()
        // A subclass's first column of its own sits at indexes[7].
        return 7
    }
}
