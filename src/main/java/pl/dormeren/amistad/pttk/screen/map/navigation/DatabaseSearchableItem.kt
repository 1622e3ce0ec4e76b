/*
 * Holds the two kinds of dropdown entry: a database entity with its display text, or any custom
 * value. toString supplies the text the dropdown shows.
 */
package pl.dormeren.amistad.pttk.screen.map.navigation

sealed class DatabaseSearchableItem<out E, out T> {
    class DormerenItem<E>(val entity: E, val textRepresentation: String = entity.toString()) : DatabaseSearchableItem<E, Nothing>() {
        override fun toString(): String {
            return textRepresentation
        }
    }

    class CustomItem<T>(val any: T) : DatabaseSearchableItem<Nothing, T>() {
        override fun toString(): String {
            return "$any"
        }
    }
}
