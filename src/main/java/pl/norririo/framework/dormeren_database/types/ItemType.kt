package pl.norririo.framework.dormeren_database.types

import pl.norririo.framework.core_dormeren_framework.types.CategoryType

/**
 * Values of the item.type column; the string form is the stored value.
 */
enum class ItemType(private val text: String) {
    PLACE(CategoryType.PLACE.text);

    override fun toString() = text
}
