/*
 * Fills a WardrobeItem from one cursor row using five changing_room_item columns. Each column is
 * read only when its position is not -1, so a row missing some columns still converts and the
 * matching entity fields keep their earlier values. convert returns the number of declared
 * columns.
 */
package pl.norririo.framework.mall_framework.converter.wardrobe

import android.database.Cursor

import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.entity.wardrobe.WardrobeItem

class WardrobeItemConverter : ConverterImpl<WardrobeItem>() {

    /**
     * The order of this list matches the get(0) to get(4) lookups in convert, so reordering it
     * changes which field receives which column.
     */
    override val columns: MutableList<String>
        get() = mutableListOf(
            "changing_room_item.name",
            "changing_room_item.photo_name",
            "changing_room_item.price",
            "changing_room_item.store_id",
            "changing_room_item.collection_id"
        )

    override fun createInstance(id: Int) = WardrobeItem(id = id)

    override fun convert(cursor: Cursor, entity: WardrobeItem): Int {
        indexes.apply {
            with(this@WardrobeItemConverter) {
                get(0).takeIf { it != -1 }?.let {
                    // Null text values from the cursor become empty strings, so name and photoName
                    // never end up null here.
                    entity.name = cursor.getString(it).orEmpty()
                }
                get(1).takeIf { it != -1 }?.let {
                    entity.photoName = cursor.getString(it).orEmpty()
                }
                get(2).takeIf { it != -1 }?.let {
                    entity.price = cursor.getDouble(it)
                }
                get(3).takeIf { it != -1 }?.let {
                    entity.storeId = cursor.getInt(it)
                }
                get(4).takeIf { it != -1 }?.let {
                    entity.collectionId = cursor.getInt(it)
                }
            }
        }
        // Returns 5, the count of declared columns, whether or not each one was found.
        return columns.size
    }
}
