/*
 * Casting helpers: cast throws on mismatch, optionalCast returns null.
 */
package pl.norririo.library.kotlinUtils

inline fun <reified T : Any> Any.cast(): T {
    return this as T
}

inline fun <reified T: Any> Any?.optionalCast(): T? {
    return this as? T
}

fun <T> T.exhaustive() = this
