package pl.norririo.framework.core_dormeren_framework.types

/**
 * The kind of a content item or category; [text] is the value stored in the database's type
 * columns, and it is also the string form, so a CategoryType can be bound as an SQL value.
 */
enum class CategoryType(val text: String) {
    PLACE("place"),
    TRIP("trip"),
    EVENT("event"),
    ARTICLE("article"),
    SHOW("show"),
    ERROR("error");

    override fun toString() = text

    companion object {
        /**
         * ERROR for a text that names no type.
         */
        fun fromString(text: String): CategoryType = values().firstOrNull { it.text == text } ?: ERROR
    }
}
