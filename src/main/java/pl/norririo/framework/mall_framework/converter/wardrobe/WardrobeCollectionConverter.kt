/*
 * Maps one cursor row onto a WardrobeCollection entity, filling only its name from the single
 * column listed in columns.
 */
package pl.norririo.framework.mall_framework.converter.wardrobe

import android.database.Cursor

import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.mall_framework.entity.wardrobe.WardrobeCollection

class WardrobeCollectionConverter : ConverterImpl<WardrobeCollection>() {

    /**
     * The getter builds a new list on every access, so changes made to a returned list do not
     * persist.
     */
    override val columns: MutableList<String>
        get() = mutableListOf(
            "collection.name"
        )

    override fun createInstance(id: Int) = WardrobeCollection(id)

    override fun convert(cursor: Cursor, entity: WardrobeCollection): Int {
        indexes.apply {
            with(this@WardrobeCollectionConverter) {
                get(0).takeIf { it != -1 }?.let {
                    entity.name = cursor.getString(it).orEmpty()
                }
            }
        }
        // Returns the number of declared columns, here 1.
        return columns.size
    }
}
