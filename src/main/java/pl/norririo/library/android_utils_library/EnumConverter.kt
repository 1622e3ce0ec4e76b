package pl.norririo.library.android_utils_library

/**
 * Finds an enum constant by its toString form, falling back to default when none matches.
 */
class EnumConverter<T : Enum<T>>(private val default: T) {

    fun convert(values: Array<T>, value: String): T = values.firstOrNull { it.toString() == value } ?: default
}
